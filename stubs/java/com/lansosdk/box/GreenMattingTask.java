package com.lansosdk.box;

import android.content.Context;

// Stand-in for the engine's green-screen matting job (GL/codec work over a whole video). It
// produces no output: start() reports 100 percent and then completion, on its own thread, so the
// caller goes on to build its layer as it would after a real job.
public class GreenMattingTask {
    private final MediaProbe probe;
    private OnProgressListener progressListener;
    private OnCompletedListener completedListener;

    public GreenMattingTask(Context context, MediaProbe probe) {
        this.probe = probe;
    }
    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }
    public void setOnCompletedListener(OnCompletedListener listener) {
        this.completedListener = listener;
    }
    /**
     * Each call starts a new thread that reads the listeners only when it runs, so the callbacks
     * arrive off the caller's thread.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(probe.getDurationUs(), 100);
                }
                if (completedListener != null) {
                    completedListener.onCompleted(null);
                }
            }
        }).start();
    }
}
