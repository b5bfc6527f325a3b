package com.talrinia.common;

import android.view.View;

// the create button
class RankingSave$3 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        RankingSave.setUserInfo(RankingSave.MOD_REG);
    }
}
