package com.lansosdk.VLog;

import android.graphics.Bitmap;

import com.lansosdk.aex.model.frame.FrameTransform;
import com.lansosdk.aex.model.layer.ProgressListener;
import com.lansosdk.box.EglCore2;
import com.lansosdk.box.LSOScaleType;
import com.lansosdk.box.MediaInfo2;

/**
 * Stand-in for the engine's VLog layer source (decoded picture/video frames and per-frame
 * transforms on the GPU): keeps size, timing and flags; decodes nothing.
 */
public class VLogSource {
    /** A frame reader the renderer tells when it has used a frame. */
    public interface FrameReader {
        void onFrameUsed();
    }

    public String path;
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;
    public long durationUs;
    public float animDuration = 1f;
    public int animFrameCount;
    public int rotation;
    public LSOScaleType scaleType = LSOScaleType.FILL_COMPOSITION;
    public Bitmap bitmap;
    public MediaInfo2 videoSource;
    public Object imageSource;
    public FrameReader frameReader;
    private boolean changed, ready, playing;
    private float audioVolume = 1f;

    public boolean prepare(EglCore2 egl, ProgressListener listener) {
        return false;
    }

    public boolean update(EglCore2 egl, ProgressListener listener) {
        return false;
    }

    public FrameTransform getFrame(int index) {
        return new FrameTransform();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getVideoPath() {
        return path;
    }

    public int getVideoTexture(long timeUs) {
        return -1;
    }

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    public void reset() {
        playing = false;
    }

    public void release() {
        bitmap = null;
    }
}
