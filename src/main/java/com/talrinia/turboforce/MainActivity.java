/*
 * The title screen. Its start button opens the game screen. On creation it prepares the game files
 * and handles any pending score; when ads are on, it gives the banner container to BannerHost and
 * starts the banner and the interstitial. Each resume refreshes the network flag, resumes the
 * banner and shows one interstitial if the game screen asked for one.
 */
package com.talrinia.turboforce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talrinia.common.GameApp;
import com.talrinia.common.RankingSave;

import DraraNix.AdmobManager;
import DraraNix.PublicInterface;

// the title screen
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, GameSceneActivity.class));
            }
        });
        GameApp.initMyFiles(this);
        RankingSave.dealWithScore(this);
        if (AppUtils.is_admob_on()) {
            // The container is set before init_banner, so it is in place for
            // BannerHost.showBanner.
            BannerHost.bannerContainer = findViewById(R.id.layout_banner);
            PublicInterface.init_banner(this, 1);
            PublicInterface.init_inter(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkInfo.check(this);
        if (AppUtils.is_admob_on()) {
            PublicInterface.resume_banner();
        }
        if (AppUtils.toShowAdmob) {
            // The flag is cleared before the show, so each request leads to at most one attempt,
            // even if showing fails or the screen resumes again.
            AppUtils.toShowAdmob = false;
            AdmobManager.tryShowInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        PublicInterface.release_banner();
        super.onDestroy();
    }
}
