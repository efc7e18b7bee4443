/*
 * Holds the fields the render side writes and posts listener callbacks through a Handler bound at
 * construction, so they run on the creating thread if it has a looper, or else on the main thread.
 * The single untyped listener field decides which calls reach anyone: only an OnPrepareListener
 * hears from scheduleCheck, and only an OnSetCompletedListener hears from notifySetCompleted.
 * release clears every pending post, which also stops a running scheduleCheck poll.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;

import com.lansosdk.VLog.LSOVLogAsset;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Event side of the VLog player render (LSOVLogPlayerRender runs the GL thread): keeps what the
 * render reports (state, time, current asset, error, exported file) and answers the listener it
 * was given (prepare or set-completed) on the creating thread's looper, else the main looper.
 */
public class VLogRenderBase {
    /** Length of the timeline being played, in us. */
    public long timelineEndUs;
    /** Cleared while the activity is paused. */
    public AtomicBoolean renderEnabled = new AtomicBoolean(true);
    /** Background colour each frame is cleared with: red, green, blue, alpha. */
    public float viewportX;
    public float viewportY;
    public float viewportWidth;
    public float viewportHeight;

    /**
     * Starts paused, with no asset (index -1) and no error (code 0).
     */
    LSOStateType state = LSOStateType.PAUSE;
    long currentTimeUs;
    int currentAssetIndex = -1;
    LSOVLogAsset currentAsset;
    int errorCode;
    String exportPath;

    /**
     * Volatile because syncLayers is called on the render thread while the poll reads this flag on
     * the handler's thread.
     */
    private volatile boolean layersReady;
    private Object listener;
    private final Handler handler;

    public VLogRenderBase() {
        Looper looper = Looper.myLooper();
        // Looper.myLooper is null on a thread without a looper, which is why the main looper is
        // the fallback.
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void release() {
        // A null token removes every callback and message this handler has posted.
        handler.removeCallbacksAndMessages(null);
    }

    /** Export: the frame at this time is being encoded. */
    public void applyTime(long timeUs) {
        currentTimeUs = timeUs;
    }

    /** Preview: the frame at this time is on screen. */
    public void updateTime(long timeUs) {
        currentTimeUs = timeUs;
    }

    public void notifyTime(long timeUs) {
        currentTimeUs = timeUs;
    }

    /** Playback ran to the end of the timeline; the time stays there. */
    public void finishSeek() {
        // Sets the time to the end of the timeline rather than leaving it at the last frame's
        // time.
        currentTimeUs = timelineEndUs;
    }

    /** The export is written to this file. */
    public void setExportedPath(String path) {
        exportPath = path;
    }

    /** The ending set by setEndTextVideo is loaded: tells its OnSetCompletedListener. */
    public void notifySetCompleted() {
        // Copied to a final local, so the posted runnable uses the listener set at this moment
        // even if setListener replaces it before the runnable runs.
        final Object l = listener;
        if (l instanceof OnSetCompletedListener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((OnSetCompletedListener) l).onSuccess(true);
                }
            });
        }
    }

    /** An AE source changed; the render loop redraws every pass, so nothing is queued. */
    public void requestRefresh() {
    }

    public void reportError(int code) {
        LSOLog.e("VLog render error. code is " + code);
        // Only records the code; a running scheduleCheck poll turns it into onSuccess(false).
        setErrorCode(code);
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    /**
     * Checks every intervalMs whether the render thread has built the layers (syncLayers), then
     * tells the OnPrepareListener true; an error reported first tells it false.
     */
    public void scheduleCheck(final int intervalMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked on every run, so if the listener is swapped for another kind the poll
                // ends without any callback.
                if (!(listener instanceof OnPrepareListener)) {
                    return;
                }
                OnPrepareListener l = (OnPrepareListener) listener;
                // layersReady is tested before errorCode, so layers that were built before an
                // error still report success.
                if (layersReady) {
                    l.onPercent(100);
                    l.onSuccess(true);
                } else if (errorCode != 0) {
                    l.onSuccess(false);
                } else {
                    // Reposts itself and keeps polling until the layers are ready or an error
                    // arrives; for example, an intervalMs of 100 checks every 100 ms.
                    handler.postDelayed(this, intervalMs);
                }
            }
        }, intervalMs);
    }

    /** The render thread has built every layer. */
    public void syncLayers() {
        layersReady = true;
    }

    public void setCurrentAsset(int index, LSOVLogAsset asset) {
        currentAssetIndex = index;
        currentAsset = asset;
    }

    public void setListener(Object l) {
        // Replaces any earlier listener, since one field serves both listener kinds.
        listener = l;
    }

    public void setState(LSOStateType s) {
        state = s;
    }
}
