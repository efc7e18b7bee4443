/*
 * Cancels a DrawPadAERunnable from another thread: it stops and releases it, then polls
 * releaseLock every 10 ms until releaseFinished is set. It stops it once more and calls onCanceled
 * if a listener is set, so the listener runs only after release has finished.
 */
package com.lansosdk.box;

/**
 * 等待 DrawPadAERunnable 释放完毕后, 再回调 onCanceled;
 */
final class DrawPadAERunnableWaiter implements Runnable {

    private DrawPadAERunnable runnable = null;

    DrawPadAERunnableWaiter(DrawPadAERunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.stopDrawPad();
        runnable.releaseDrawPad();
        synchronized (runnable.releaseLock) {
            while (!runnable.releaseFinished) {
                try {
                    runnable.releaseLock.wait(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        runnable.stopDrawPad();

        if (runnable.cancelListener != null) {
            runnable.cancelListener.onCanceled();
        }

    }
}
