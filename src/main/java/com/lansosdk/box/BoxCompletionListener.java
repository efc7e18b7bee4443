/*
 * When playback ends, sets the owning BoxVideoPlayer's state to 5, which still counts as prepared.
 * It then passes the event to any completion listener the caller registered.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.LXPlayerCompletionListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class BoxCompletionListener implements LXPlayerCompletionListener {
    private BoxVideoPlayer box;

    BoxCompletionListener(BoxVideoPlayer box) {
        this.box = box;
    }

    @Override
    public final void onCompletion(VideoPlayer player) {
        this.box.state = 5;
        if (this.box.userCompletionListener != null) {
            this.box.userCompletionListener.onCompletion(this.box.player);
        }

    }
}
