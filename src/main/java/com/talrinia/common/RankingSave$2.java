package com.talrinia.common;

import android.view.View;

// the transfer button
class RankingSave$2 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        RankingSave.setUserInfo(RankingSave.MOD_TRANSFER);
    }
}
