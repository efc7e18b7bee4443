/*
 * Cancels a DrawPadAePreviewRunnable from another thread: it stops and releases it, polls
 * releaseLock every 10 ms until releaseFinished is set, deletes outputPath, stops it again and
 * calls onCanceled if a listener is set.
 */
package com.lansosdk.box;

/**
 * 等待 DrawPadAePreviewRunnable 释放完毕后, 删除输出文件并回调 onCanceled;
 */
final class DrawPadAePreviewRunnableWaiter implements Runnable {

    private DrawPadAePreviewRunnable runnable = null;

    DrawPadAePreviewRunnableWaiter(DrawPadAePreviewRunnable runnable) {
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
        // 删除输出文件.
        FileUtils2.deleteFile(runnable.outputPath);

        runnable.stopDrawPad();
        if (runnable.cancelListener != null) {
            runnable.cancelListener.onCanceled();
        }

    }
}
