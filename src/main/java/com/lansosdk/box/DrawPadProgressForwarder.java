/*
 * Turns each draw pad timestamp into a percentage of the render's duration and forwards both
 * values.
 */
package com.lansosdk.box;

final class DrawPadProgressForwarder implements onDrawPadProgressListener {
    private LSOAeExecuteRender render;

    DrawPadProgressForwarder(LSOAeExecuteRender render) {
        this.render = render;
    }

    @Override
    public final void onProgress(DrawPad pad, long timestamp) {
        if (render.onProgressListener != null) {
            // Multiplying before dividing keeps precision: 2,500,000 of 10,000,000 us gives 25.
            int progress = (int) (timestamp * 100 / render.getDuration());
            render.onProgressListener.onProgress(timestamp, progress);
        }
    }
}
