/*
 * Timer tick that asks the owner's handler to refresh when the owner is running and more than 30
 * has passed on MediaUtils.currentTimeMillis since lastFrameTime. At 31 it fires; at exactly 30 it
 * does not.
 */
package com.lansosdk.box;

import java.util.TimerTask;

final class CameraLiveHeartbeatTimer extends TimerTask {

    private LSOCameraLiveRunnable owner;

    CameraLiveHeartbeatTimer(LSOCameraLiveRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        if(( MediaUtils.currentTimeMillis() - owner.lastFrameTime) > 30 && owner.handler !=null){
            if(owner.running.get()){
                owner.handler.requestRefresh();
            }
        }
    }
}
