/*
 * A main-looper Runnable, timed to the remaining duration divided by speed, stands in for
 * playback. When it fires it restarts from zero if looping; otherwise it stops, pins the position
 * to the duration and reports completion. Position is positionMs plus elapsed uptime times speed
 * since startedAt. So pause and setSpeed fold the elapsed part into positionMs, and seekTo and
 * setSpeed restart startedAt.
 */
package com.lansosdk.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.lansosdk.videoeditor.MediaInfo;

import java.io.IOException;

/**
 * Stand-in for the engine's native video player: probes the source (MediaInfo), then reports
 * prepared/size/seek/completion/error through the listeners on a clock; decodes and shows nothing.
 */
public class VideoPlayer {
    public interface OnPlayerFrameUpdateListener {
        void onFrameUpdate(VideoPlayer player, long ptsUs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerPreparedListener preparedListener;
    private LXPlayerCompletionListener completionListener;
    private OnLSOPlayerErrorListener errorListener;
    private OnLSOPlayerInfoListener infoListener;
    private OnLSOPlayerSeekCompleteListener seekListener;
    private OnLSOPlayerVideoSizeChangedListener sizeListener;
    private OnLSOPlayerBufferingUpdateListener bufferingListener;
    private String path;
    private MediaInfo info;
    private boolean prepared, playing, looping;
    private long positionMs, startedAt;
    private float speed = 1f, leftVolume = 1f, rightVolume = 1f;
    private Surface surface;
    private final Runnable completion = new Runnable() {
        public void run() {
            if (!playing) {
                return;
            }
            if (looping) {
                positionMs = 0;
                startedAt = SystemClock.uptimeMillis();
                schedule();
            } else {
                playing = false;
                positionMs = getDuration();
                if (completionListener != null) {
                    completionListener.onCompletion(VideoPlayer.this);
                }
            }
        }
    };

    /**
     * Ignored, as are setScreenOnWhilePlaying and the frame-update listener; the info listener is
     * kept but never called.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no data source");
        }
        path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public String getDataSource() {
        return path;
    }

    public void prepareAsync() {
        new Thread(new Runnable() {
            public void run() {
                final MediaInfo mi = new MediaInfo(path);
                final boolean ok = mi.prepare();
                handler.post(new Runnable() {
                    public void run() {
                        if (!ok) {
                            if (errorListener != null) {
                                errorListener.onError(VideoPlayer.this, 1, 0);
                            }
                            return;
                        }
                        info = mi;
                        prepared = true;
                        if (sizeListener != null && mi.isHaveVideo()) {
                            sizeListener.onVideoSizeChanged(VideoPlayer.this, getVideoWidth(), getVideoHeight(), 1, 1);
                        }
                        if (bufferingListener != null) {
                            bufferingListener.onBufferingUpdate(VideoPlayer.this, 100);
                        }
                        if (preparedListener != null) {
                            preparedListener.onPrepared(VideoPlayer.this);
                        }
                    }
                });
            }
        }, "VideoPlayer").start();
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(completion);
        // Example: a 10 000 ms duration, 4 000 ms in, at speed 2 gives a 3 000 ms delay.
        handler.postDelayed(completion, (long) Math.max(0, (getDuration() - positionMs) / speed));
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        pause();
        positionMs = 0;
    }

    public void reset() {
        stop();
        prepared = false;
        info = null;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int ms) {
        positionMs = Math.max(0, Math.min(ms, getDuration()));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            schedule();
        }
        handler.post(new Runnable() {
            public void run() {
                if (seekListener != null) {
                    seekListener.onSeekComplete(VideoPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return positionMs;
        }
        return Math.min(getDuration(), positionMs + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public long setLanSongPosition() {
        return getCurrentPosition();
    }

    /**
     * Milliseconds, from the probed duration in microseconds; zero until prepared.
     */
    public long getDuration() {
        return info == null ? 0 : info.getDurationUs() / 1000;
    }

    public int getVideoWidth() {
        return info == null ? 0 : info.getWidth();
    }

    public int getVideoHeight() {
        return info == null ? 0 : info.getHeight();
    }

    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            positionMs = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
            this.speed = speed;
            if (playing) {
                schedule();
            }
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setScreenOnWhilePlaying(boolean on) {
    }

    public void setOnPreparedListener(PlayerPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(LXPlayerCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnLSOPlayerErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnLSOPlayerInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(OnLSOPlayerSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnVideoSizeChangedListener(OnLSOPlayerVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void setOnBufferingUpdateListener(OnLSOPlayerBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnPlayerFrameUpdateListener(OnPlayerFrameUpdateListener l) {
    }
}
