/*
 * Releases the composition runnable's static state first, then fires its cancel notification and
 * logs the cancellation.
 */
package com.lansosdk.box;

final class AeCancelTask implements Runnable {
    AeCancelTask() {
    }

    @Override
    public final void run() {

        AECompositionRunnable.release();
        AECompositionRunnable.notifyCanceled();
        LSOLog.d("AeCompositionRunnable canceled ...");

    }
}
