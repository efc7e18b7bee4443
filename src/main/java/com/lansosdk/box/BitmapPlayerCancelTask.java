/*
 * Blocks until the owner's waitForFrame returns, then clears the static renderThread shared by all
 * LSOBitmapPlayerRunnable instances.
 */
package com.lansosdk.box;

final class BitmapPlayerCancelTask implements Runnable {

    private LSOBitmapPlayerRunnable  owner;

    BitmapPlayerCancelTask(LSOBitmapPlayerRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        owner.waitForFrame();
        LSOBitmapPlayerRunnable.renderThread = null;
        LSOLog.d("LSOEditPlayerRender canceled ...");
    }
}
