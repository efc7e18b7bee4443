/*
 * When playback reaches the end, sets replayPending on the owning SlicePlayer and logs the event,
 * without restarting playback itself.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.LXPlayerCompletionListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class SliceCompletionListener implements LXPlayerCompletionListener {
    private SlicePlayer slicePlayer;

    SliceCompletionListener(SlicePlayer slicePlayer) {
        this.slicePlayer = slicePlayer;
    }

    @Override
    public final void onCompletion(VideoPlayer player) {
        LSOLog.e("audio slice before seek completion....maybe replay");
        this.slicePlayer.replayPending = true;
    }
}
