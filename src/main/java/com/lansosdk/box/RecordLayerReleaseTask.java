/*
 * Under the camera runnable's lock, releases each audio layer and then clears the list, so no
 * released layer stays in it.
 */
package com.lansosdk.box;

final class RecordLayerReleaseTask implements Runnable {
    private LSOCameraRunnable renderer;

    RecordLayerReleaseTask(LSOCameraRunnable renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        synchronized (this.renderer.lock) {
            for (LSOCamAudioLayer audioLayer : this.renderer.audioLayers) {
                audioLayer.release();
            }
            this.renderer.audioLayers.clear();
        }
    }
}
