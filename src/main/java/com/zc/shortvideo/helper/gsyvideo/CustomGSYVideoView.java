/*
 * Each constructor only hands its arguments to NoControllerViewPlayer, so all behaviour comes from
 * that parent; the AttributeSet constructor is what lets layouts inflate it.
 */
package com.zc.shortvideo.helper.gsyvideo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 无控制栏的视频播放器，由外部的 GSYHorizontalVideoController 控制播放
 * (the player of NoControllerViewPlayer under the name the tool screens' layouts use).
 */
public class CustomGSYVideoView extends NoControllerViewPlayer {

    public CustomGSYVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomGSYVideoView(Context context) {
        super(context);
    }

    public CustomGSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
