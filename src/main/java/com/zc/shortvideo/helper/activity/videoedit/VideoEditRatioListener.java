/*
 * Passes the ratio type picked in the video size dialog on to the composition manager; the width
 * and height values that come with it are not used.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import com.lansosdk.box.LSORatioType;
import com.zc.shortvideo.helper.dialog.VideoSizeRatioDialog;

class VideoEditRatioListener implements VideoSizeRatioDialog.OnCheckVideoRatioListener{
    final VideoEditActivity activity;

    VideoEditRatioListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckRatio(float w, float h, LSORatioType type) {
        activity.compositionManager.setVideoSizeRatio(type);
    }
}
