/*
 * Passes the draw pad's completion to the render's completed listener along with the render's
 * output path, logging first. Nothing happens when no listener is set.
 */
package com.lansosdk.box;

final class DrawPadCompletedForwarder implements onDrawPadCompletedListener {
    private LSOAeExecuteRender render;

    DrawPadCompletedForwarder(LSOAeExecuteRender render) {
        this.render = render;
    }

    @Override
    public final void onCompleted(DrawPad drawPad) {
        if (render.onCompletedListener != null) {
            LSOLog.d("AERenderExecute use drawPad completed.");

            render.onCompletedListener.onCompleted(render.outputPath);
        }
    }
}
