/*
 * Adapts the add-effect-completed listener to the edit renderer by calling notifyEffectCompleted
 * each time the callback fires.
 */
package com.lansosdk.box;

final class EffectCompletedForwarder implements OnLanSongSDKAddEffectCompletedListener {
    private LSOEditPlayerRender renderer;

    EffectCompletedForwarder(LSOEditPlayerRender renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onAddEffectCompleted() {
        this.renderer.notifyEffectCompleted();
    }
}
