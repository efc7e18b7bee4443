/*
 * The same two callbacks as CameraHelper2: a new frame with its nanosecond time, and a redraw
 * request.
 */
package com.lansosdk.box;

public interface FrameRequestListener {
    void onFrameAvailable(Layer layer, long presentationTimeNsec);
    void requestRedraw();
}
