// Stand-in for the GSYVideoPlayer library (not served; its IjkPlayer core is native): what a player
// manager tells the video view that currently plays through it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    /** playback was taken away (another view started, or the manager was released) */
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onError(int what, int extra);

    void onVideoSizeChanged();

    void onVideoPause();

    void onVideoResume(boolean seek);
}
