/*
 * Stops the DrawPadCameraRunnable and then notifies that it stopped, on whichever thread runs this
 * task.
 */
package com.lansosdk.box;

/**
 * 在子线程中停止 DrawPadCameraRunnable;
 */
final class DrawPadCameraRunnableStopper implements Runnable {

    private DrawPadCameraRunnable runnable = null;

    DrawPadCameraRunnableStopper(DrawPadCameraRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.stopRunning();
        runnable.notifyStopped();
    }
}
