/*
 * Cancels playback on this renderer instance, then resets LSOEditPlayerRender's static state and
 * logs; the cancel comes before the reset.
 */
package com.lansosdk.box;

final class RenderCancelTask2 implements Runnable {
    private LSOEditPlayerRender renderer;

    RenderCancelTask2(LSOEditPlayerRender renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        this.renderer.cancelPlayback();
        LSOEditPlayerRender.resetState();
        LSOLog.d("LSOEditPlayerRender canceled ...");
    }
}
