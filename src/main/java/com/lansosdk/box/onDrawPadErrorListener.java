/*
 * Callback given the DrawPad and an integer error code.
 */
package com.lansosdk.box;

public interface onDrawPadErrorListener {
    void onError(DrawPad drawPad, int code);
}
