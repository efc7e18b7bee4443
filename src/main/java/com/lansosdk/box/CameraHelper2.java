/*
 * Callbacks for a layer's new frame (nanosecond time) and redraw requests.
 */
package com.lansosdk.box;

public interface CameraHelper2 {
    void onFrameAvailable(Layer layer, long presentationTimeNsec);
    void requestRedraw();
}
