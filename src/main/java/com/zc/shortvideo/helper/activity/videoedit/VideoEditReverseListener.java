/*
 * Shows reverse-video progress in the editor's loading message. On completion it closes the
 * loading view and reverses the thumbnails of the current video, whatever the success flag says.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import com.zc.shortvideo.helper.manager.CompositionManager;

class VideoEditReverseListener implements CompositionManager.OnReverseVideoProgressListener{
    final VideoEditActivity activity;

    VideoEditReverseListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        activity.loadingUtil.setMessage( " 倒序中," + progress + "%");
    }

    @Override
    public void onCompleted(boolean success) {
        activity.loadingUtil.dismiss();
        activity.thumbnailsManager.reverseThumbnails(activity.getCurrentVideoIndex());
    }
}
