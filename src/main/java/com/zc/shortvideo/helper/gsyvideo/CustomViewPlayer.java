/*
 * Adds two extras to the standard GSY player for the full-screen page: revealing the lock button
 * once playback has begun, and hiding or restoring the controls around picture-in-picture.
 */
package com.zc.shortvideo.helper.gsyvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 全屏播放页的播放器：标准控制栏，加上锁屏按钮和画中画模式
 */
public class CustomViewPlayer extends StandardGSYVideoPlayer {

    public CustomViewPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomViewPlayer(Context context) {
        super(context);
    }

    public CustomViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示锁屏按钮，需要在onPrepared后执行：before that nothing plays and the lock stays hidden.
     */
    public void showLockView() {
        // Only playing or paused counts as started; in any other state, or without a lock view,
        // the call does nothing.
        if (mLockScreen != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            mLockScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 画中画模式下只显示视频，隐藏所有控件；退出后恢复控件
     */
    public void setInPictureInPictureMode(boolean inPictureInPictureMode) {
        setControlsVisible(!inPictureInPictureMode);
        // A lock that is GONE stays GONE; only a shown lock is switched, to INVISIBLE in
        // picture-in-picture and back to VISIBLE after.
        if (mLockScreen != null && mLockScreen.getVisibility() != View.GONE) {
            mLockScreen.setVisibility(inPictureInPictureMode ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
