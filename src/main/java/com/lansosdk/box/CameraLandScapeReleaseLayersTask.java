/*
 * Under recordLock, releases every audio layer of the owner and then clears the list, so released
 * layers cannot be reached through it.
 */
package com.lansosdk.box;

final class CameraLandScapeReleaseLayersTask implements Runnable {

    private LSOCameraLandScapeRunnable owner;

    CameraLandScapeReleaseLayersTask(LSOCameraLandScapeRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        synchronized (owner.recordLock) {
            for (LSOCamAudioLayer layer : owner.audioLayers) {
                layer.release();
            }
            owner.audioLayers.clear();
        }
    }
}
