/*
 * Stops pushing only when a pusher exists and is currently pushing, and reports stop completion
 * only in that case; otherwise it does nothing.
 */
package com.lansosdk.box;

final class CameraLiveStopIfRunningTask implements Runnable {
    private LSOCameraLiveRunnable owner;
    CameraLiveStopIfRunningTask(LSOCameraLiveRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        if(owner.livePusher!=null){
            //如果已经在运行中，则停止推流.
            if(owner.livePusher.isPushing()){
                owner.livePusher.stopPush();
                LSOCameraLiveRunnable.onStopComplete(owner);
            }
        }
    }
}
