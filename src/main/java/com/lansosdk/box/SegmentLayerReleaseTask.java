package com.lansosdk.box;

/**
 * Under the segment runnable's lock, releases each audio layer and then clears the list, so no
 * released layer remains in it.
 */
final class SegmentLayerReleaseTask implements Runnable {
    private LSOCameraSegmentRunnable renderer;

    SegmentLayerReleaseTask(LSOCameraSegmentRunnable renderer) {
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
