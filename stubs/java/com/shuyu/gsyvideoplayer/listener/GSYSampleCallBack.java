// Stand-in for the GSYVideoPlayer library (not served): playback events of a video view, with
// empty defaults to override.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Carries only three of the library's callbacks.
 */
public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }
}
