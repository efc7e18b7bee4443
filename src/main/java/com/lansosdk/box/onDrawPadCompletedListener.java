/*
 * Callback given the DrawPad that completed.
 */
package com.lansosdk.box;

public interface onDrawPadCompletedListener {
    void onCompleted(DrawPad drawPad);
}
