/*
 * Ends the live session whenever a pusher exists, without checking whether it is pushing, then
 * reports stop completion.
 */
package com.lansosdk.box;

final class CameraLiveStopTask implements Runnable {

    private LSOCameraLiveRunnable owner;

    CameraLiveStopTask(LSOCameraLiveRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        if(owner.livePusher!=null) {
            owner.livePusher.stopLive();
            LSOCameraLiveRunnable.onStopComplete(owner);
        }
    }
}
