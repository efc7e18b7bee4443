/*
 * A cut end at or before the start resets the end to the full duration; getCutDuration and
 * getCropRect return new arrays of what was stored.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.Log;

import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;

/**
 * Stand-in for the engine's single-video cut/crop exporter: probes the source (MediaInfo), keeps
 * the cut range, crop rectangle and listeners; encodes nothing, and start() is refused without a licence.
 */
public class VideoOneDo2 {
    private static final String TAG = "VideoOneDo2";
    private final MediaInfo info;
    private long cutStartUs, cutEndUs;
    private int cropX, cropY, cropWidth, cropHeight;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private boolean running;

    public VideoOneDo2(Context context, String videoPath) throws Exception {
        info = new MediaInfo(videoPath);
        if (!info.prepare() || !info.isHaveVideo()) {
            throw new Exception("VideoOneDo2: cannot open video " + videoPath);
        }
        cutEndUs = info.getDurationUs();
    }

    public int getVideoWidth() {
        return info.getWidth();
    }

    public int getVideoHeight() {
        return info.getHeight();
    }

    public void setCutDuration(long startUs, long endUs) {
        cutStartUs = Math.max(0, startUs);
        cutEndUs = endUs > cutStartUs ? Math.min(endUs, info.getDurationUs()) : info.getDurationUs();
    }

    public long[] getCutDuration() {
        return new long[]{cutStartUs, cutEndUs};
    }

    public void setCropRect(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public int[] getCropRect() {
        return new int[]{cropX, cropY, cropWidth, cropHeight};
    }

    public void setOnVideoOneDoProgressListener(OnLanSongSDKProgressListener l) {
        progressListener = l;
    }

    public void setOnVideoOneDoCompletedListener(OnLanSongSDKCompletedListener l) {
        completedListener = l;
    }

    /** Returns false: without a licence (and without an encoder on the JVM) nothing is exported. */
    public boolean start() {
        if (!LanSoEditor.isLicensed()) {
            Log.e(TAG, "licence refused: export not started");
            return false;
        }
        Log.e(TAG, "no encoder in this build: export not started");
        return false;
    }

    /**
     * Stays false, since start never sets it.
     */
    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }
}
