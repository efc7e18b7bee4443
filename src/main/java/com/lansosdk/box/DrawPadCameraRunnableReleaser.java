/*
 * Stops recording, releases the recorder, then releases the DrawPadCameraRunnable, in that order,
 * on whichever thread runs this task.
 */
package com.lansosdk.box;

/**
 * 在子线程中释放 DrawPadCameraRunnable;
 */
final class DrawPadCameraRunnableReleaser implements Runnable {

    private DrawPadCameraRunnable runnable = null;

    DrawPadCameraRunnableReleaser(DrawPadCameraRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.stopRecord();

        runnable.releaseRecorder();

        runnable.release();
    }
}
