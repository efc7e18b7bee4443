/*
 * The probe runs on its own thread and its results land on the main looper. seekTo clamps to that
 * duration, so before onCreate it pins to zero.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.lansosdk.box.OnCreateListener;

/**
 * Stand-in for the engine's video preview View: probes the file (MediaInfo) for its duration and
 * reports onCreate; keeps seek/pause state; draws nothing. Playing is refused without a licence.
 */
public class LSOVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private long durationUs;
    private long seekUs;
    private boolean playing;

    public LSOVideoView(Context context) {
        super(context);
    }

    public LSOVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(final String videoPath, final OnCreateListener listener) {
        path = videoPath;
        new Thread(new Runnable() {
            public void run() {
                final MediaInfo info = new MediaInfo(videoPath);
                final boolean ok = info.prepare() && info.isHaveVideo();
                handler.post(new Runnable() {
                    public void run() {
                        if (!ok) {
                            Log.e("LSOVideoView", "cannot open video: " + videoPath);
                            return;
                        }
                        durationUs = info.getDurationUs();
                        playing = LanSoEditor.isLicensed();
                        if (!playing) {
                            Log.e("LSOVideoView", "licence refused: preview not played");
                        }
                        if (listener != null) {
                            listener.onCreate();
                        }
                    }
                });
            }
        }, "LSOVideoView").start();
    }

    public String getVideoPath() {
        return path;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void seekTo(long timeUs) {
        seekUs = Math.max(0, Math.min(timeUs, durationUs));
    }

    /**
     * Only the last seek; it does not advance while playing.
     */
    public long getCurrentPositionUs() {
        return seekUs;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }
}
