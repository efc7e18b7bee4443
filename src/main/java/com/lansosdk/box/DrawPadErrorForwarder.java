/*
 * Passes a draw pad error to the render's error listener as a message holding the numeric code,
 * such as "code is:3".
 */
package com.lansosdk.box;

final class DrawPadErrorForwarder implements onDrawPadErrorListener {
    private LSOAeExecuteRender render;

    DrawPadErrorForwarder(LSOAeExecuteRender render) {
        this.render = render;
    }

    @Override
    public final void onError(DrawPad pad, int code) {
        if (render.onErrorListener != null) {
            render.onErrorListener.onError("code is:" + code);
        }
    }
}
