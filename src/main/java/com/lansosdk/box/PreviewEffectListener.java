/*
 * Plays a microsecond range on the edit renderer by storing both bounds and setting preview state
 * 1 before seeking to the start and starting preview, so the range is in place when playback
 * begins.
 */
package com.lansosdk.box;

final class PreviewEffectListener implements PlayController {
    private LSOEditPlayerRender renderer;

    PreviewEffectListener(LSOEditPlayerRender renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void playRange(long beginTimeUs, long endTimeUs) {
        LSOLog.d("animation/effect/transition previewing....startTime:" + beginTimeUs + " toTime: " + endTimeUs);
        this.renderer.previewStartUs.set(beginTimeUs);
        this.renderer.previewEndUs.set(endTimeUs);
        this.renderer.previewState.set(1);
        this.renderer.seekToTimeUs(beginTimeUs);
        this.renderer.startPreview();
    }
}
