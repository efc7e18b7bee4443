// Stand-in for the GSYVideoPlayer library (not served): playback progress while a video plays
// (progress and buffer in percent, position and duration in ms).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
