/*
 * Callback given the DrawPad and a timestamp as its progress.
 */
package com.lansosdk.box;

public interface onDrawPadProgressListener {
    void onProgress(DrawPad drawPad, long timestamp);
}
