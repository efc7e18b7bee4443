package com.lansosdk.box;

final class BitmapPlayerCancelTask implements Runnable {

    private LSOBitmapPlayerRunnable  owner;

    BitmapPlayerCancelTask(LSOBitmapPlayerRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        owner.waitForFrame();
        LSOBitmapPlayerRunnable.clearStatic();
        LSOLog.d("LSOEditPlayerRender canceled ...");
    }
}
