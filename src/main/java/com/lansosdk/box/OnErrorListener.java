/*
 * Callback that receives an integer error code.
 */
package com.lansosdk.box;

public interface OnErrorListener {
    void onErrorCode(int errorCode);
}
