/*
 * Replaces the renderer's background layer with a landscape recorder built from its foreground
 * layer, then calls applyLayer with the stored add-path listener; the assignment comes first so
 * the new background exists before applyLayer runs.
 */
package com.lansosdk.box;

/**
 * Forwards completion to the camera runnable
 */
final class CompletionForwarder implements OnCompletedListener {
    private LSOCameraRunnable renderer;
    private OnAddPathListener onAddPathListener;

    CompletionForwarder(LSOCameraRunnable renderer, OnAddPathListener onAddPathListener) {
        this.renderer = renderer;
        this.onAddPathListener=onAddPathListener;
    }

    @Override
    public final void onCompleted(String dstPath) {
        this.renderer.backGroundLayer = new CameraLandScapeRecorder(
                this.renderer.foreGroundLayer);
        this.renderer.applyLayer(onAddPathListener);
    }
}
