// Stand-in for the GSYVideoPlayer library's IjkPlayer core (native, not served): plays through
// android.media.MediaPlayer instead; the manager given to init receives the player's events.
package com.shuyu.gsyvideoplayer.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class IjkPlayerManager {

    private MediaPlayer mMediaPlayer;

    public <L extends MediaPlayer.OnPreparedListener & MediaPlayer.OnCompletionListener
            & MediaPlayer.OnErrorListener & MediaPlayer.OnBufferingUpdateListener
            & MediaPlayer.OnVideoSizeChangedListener> void initVideoPlayer(String url, boolean looping, L listener)
            throws IOException {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.setOnCompletionListener(listener);
        mMediaPlayer.setOnErrorListener(listener);
        mMediaPlayer.setOnBufferingUpdateListener(listener);
        mMediaPlayer.setOnVideoSizeChangedListener(listener);
        mMediaPlayer.setLooping(looping);
        mMediaPlayer.setDataSource(url.startsWith("file://") ? url.substring("file://".length()) : url);
        mMediaPlayer.prepareAsync();
    }

    public void showDisplay(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(long time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) time);
        }
    }

    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getVideoWidth() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
