/*
 * Runs the app's launch flow: on the first start it shows PermissionTipsDialog, and on later
 * starts it goes straight to the splash ad. Declining the dialog finishes the activity. Agreeing
 * stores a flag through ConfigUtils and then shows the splash. Once the splash ad is dismissed,
 * fails or is cancelled, openHome starts HomeActivity and finishes this screen.
 */
package com.zc.shortvideo.helper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ads.SplashUtils;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.PermissionTipsDialog;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.utils.ConfigUtils;

/**
 * The launcher: on first start the user agreement / privacy dialog (declining closes the app),
 * then the splash ad, then HomeActivity.
 */
public class SplashActivity extends BaseFragmentActivity {
    /**
     * ConfigUtils key read on every launch; once it is true the dialog is never shown again.
     */
    private static final String KEY_AGREED = "privacy_agreed";
    /**
     * Set by the first openHome call so that a later ad callback cannot start HomeActivity a
     * second time.
     */
    private boolean homeOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initViewAndEvent() {
        // An agreement stored on an earlier launch skips the dialog and shows the splash at once.
        if (ConfigUtils.getBoolean(mContext, KEY_AGREED)) {
            showSplash();
            return;
        }
        new PermissionTipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                // Stored before the splash starts, so a crash or exit during the ad still counts
                // as agreed on the next launch.
                ConfigUtils.setBoolean(mContext, KEY_AGREED, true);
                showSplash();
            }
        }).show();
    }

    private void showSplash() {
        ViewGroup container = findViewById(R.id.splash_container);
        new SplashUtils().getView(mActivity, container, new SplashUtils.OnSplashListener() {
            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismissed() {
                openHome();
            }

            @Override
            public void onAdFailed() {
                openHome();
            }

            @Override
            public void onAdPresent() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onCancel() {
                openHome();
            }

            @Override
            public void onADExposure() {
            }
        });
    }

    /** Several ad callbacks can end the splash; home opens once. */
    private void openHome() {
        // Also skips when the activity is already finishing, for example after the dialog's left
        // button or a back press.
        if (homeOpened || isFinishing()) {
            return;
        }
        homeOpened = true;
        startActivity(new Intent(mContext, HomeActivity.class));
        finish();
    }
}
