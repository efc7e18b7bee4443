/*
 * Adapts the Callback interface so each invoke calls the edit renderer's onRenderCallback.
 */
package com.lansosdk.box;

final class RenderCallbackForwarder implements Callback {
    private LSOEditPlayerRender renderer;

    RenderCallbackForwarder(LSOEditPlayerRender renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void invoke() {
        this.renderer.onRenderCallback();
    }
}
