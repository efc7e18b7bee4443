/*
 * Puts the owning BoxVideoPlayer into state -1, so isPrepared() turns false, and returns true to
 * mark the error as handled. open() also calls it directly when setup throws.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.OnLSOPlayerErrorListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class BoxErrorListener implements OnLSOPlayerErrorListener {
    private BoxVideoPlayer box;

    BoxErrorListener(BoxVideoPlayer box) {
        this.box = box;
    }

    @Override
    public final boolean onError(VideoPlayer player, int framework_err, int impl_err) {
        this.box.state = -1;
        return true;
    }
}
