/*
 * Declares a single no-argument callback for a camera error.
 */
package com.lansosdk.box;

public interface OnCameraResumeErrorListener {
    void onCameraError();
}
