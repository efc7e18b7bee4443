/*
 * Callback told whether a set step succeeded; VLogRenderBase always passes true.
 */
package com.lansosdk.box;

public interface OnSetCompletedListener {
    void onSuccess(boolean success);
}
