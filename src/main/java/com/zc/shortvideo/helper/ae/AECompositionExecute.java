/*
 * Collects the inputs of one AE render through setters that only store them: the background video
 * path, the AE drawable, the colour and mask MV paths, the audio path and three listeners.
 * startExport then checks those inputs, always returns false, and posts the reason to the error
 * listener on the main thread. release clears any pending post and drops the drawable.
 */
package com.zc.shortvideo.helper.ae;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.box.OnAERenderCompletedListener;
import com.lansosdk.box.OnAERenderErrorListener;
import com.lansosdk.box.OnAERenderProgressListener;
import com.lansosdk.videoeditor.LanSoEditor;

import java.io.File;

/**
 * Batch AE render of one template: background video (layer 1), the template's JSON animation
 * (layer 2), colour and mask MV (layer 5) and music, exported by the video engine.
 */
public class AECompositionExecute {
    private final Context context;
    /**
     * Bound to the main looper, so the error listener always runs on the UI thread, after
     * startExport has already returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String bgVideoPath;
    private LSOAeDrawable aeDrawable;
    private String mvColorPath;
    private String mvMaskPath;
    private String audioPath;
    /**
     * Read by startExport and isRunning, and cleared by cancel and release.
     */
    private boolean running;
    private OnAERenderProgressListener progressListener;
    private OnAERenderErrorListener errorListener;
    private OnAERenderCompletedListener completedListener;

    public AECompositionExecute(Context context) {
        this.context = context;
    }

    public void addFirstLayer(String videoPath) {
        bgVideoPath = videoPath;
    }

    public void addSecondLayer(LSOAeDrawable drawable) {
        aeDrawable = drawable;
    }

    public void addFifthLayer(String colorPath, String maskPath) {
        mvColorPath = colorPath;
        mvMaskPath = maskPath;
    }

    public void addAudioLayer(String path) {
        audioPath = path;
    }

    public void setOnAERenderProgressListener(OnAERenderProgressListener l) {
        progressListener = l;
    }

    public void setOnAERenderErrorListener(OnAERenderErrorListener l) {
        errorListener = l;
    }

    public void setOnAERenderCompletedListener(OnAERenderCompletedListener l) {
        completedListener = l;
    }

    /** Returns false and reports the reason through the error listener when the render cannot start. */
    public boolean startExport() {
        // The checks run in order and the first match sets the message: a running export, then a
        // missing drawable, then a background path that is null or not a regular file, then the
        // licence. For example, a set drawable with a missing video file yields "background video
        // not found: " followed by the path.
        String error = null;
        if (running) {
            error = "export already running";
        } else if (aeDrawable == null) {
            error = "no AE json layer";
        } else if (bgVideoPath == null || !new File(bgVideoPath).isFile()) {
            error = "background video not found: " + bgVideoPath;
        } else if (!LanSoEditor.isLicensed()) {
            error = "video engine licence refused";
        } else {
            error = "video engine has no AE renderer in this build";
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String msg = error;
        handler.post(new Runnable() {
            public void run() {
                // The listener is read when the post runs, not when startExport is called, so a
                // listener set in between still receives the message.
                if (errorListener != null) {
                    errorListener.onError(msg);
                }
            }
        });
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }

    public void release() {
        // Removing all callbacks drops any error message still queued, so nothing reaches the
        // listener after release. Nulling the drawable makes a later startExport report the
        // missing AE layer.
        cancel();
        handler.removeCallbacksAndMessages(null);
        aeDrawable = null;
    }
}
