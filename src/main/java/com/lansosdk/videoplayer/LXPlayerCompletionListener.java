/*
 * One-method callback contract; the implementer receives the finishing VideoPlayer instance
 * itself.
 */
package com.lansosdk.videoplayer;

/** Told when the VideoPlayer reaches the end of its source. */
public interface LXPlayerCompletionListener {
    void onCompletion(VideoPlayer player);
}
