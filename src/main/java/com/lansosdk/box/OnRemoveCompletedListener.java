/*
 * Callback told whether a removal succeeded.
 */
package com.lansosdk.box;

public interface OnRemoveCompletedListener {
    void onSuccess(boolean success);
}
