/*
 * Relays the integer progress from each progress callback to the camera runnable's setProgress, on
 * the calling thread.
 */
package com.lansosdk.box;

/**
 * Forwards progress to the camera runnable
 */
final class ProgressForwarder implements OnProgressListener {
    private LSOCameraRunnable renderer;

    ProgressForwarder(LSOCameraRunnable renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onProgress(long timeus, int progress) {
        this.renderer.setProgress(progress);
    }
}
