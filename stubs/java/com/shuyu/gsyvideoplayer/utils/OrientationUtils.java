// Stand-in for the GSYVideoPlayer library's OrientationUtils (not served): turns the activity
// between portrait and landscape, on the player's full-screen button (resolveByClick) and when the
// device is turned, while enabled; the full-screen button shows the shrink icon in landscape.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final StandardGSYVideoPlayer mVideoPlayer;
    private final OrientationEventListener mOrientationEventListener;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Unlike the library, the system auto-rotate setting is not checked here, so any
                // listed angle turns the activity.
                if (!mEnable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (rotation >= 230 && rotation <= 310) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotation >= 50 && rotation <= 130) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    private void setScreenType(int screenType) {
        if (mScreenType == screenType) {
            return;
        }
        mScreenType = screenType;
        mActivity.setRequestedOrientation(screenType);
        if (mVideoPlayer.getFullscreenButton() != null) {
            int icon = screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    ? mVideoPlayer.getEnlargeImageRes() : mVideoPlayer.getShrinkImageRes();
            if (icon != 0) {
                mVideoPlayer.getFullscreenButton().setImageResource(icon);
            }
        }
    }

    /** switches between portrait and landscape, when enabled */
    public void resolveByClick() {
        if (!mEnable) {
            return;
        }
        // Unlike the library, a click is not remembered, so the next upright sensor reading can
        // turn the activity straight back to portrait.
        setScreenType(mScreenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int getScreenType() {
        return mScreenType;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
