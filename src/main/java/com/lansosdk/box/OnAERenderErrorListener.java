/*
 * Callback given a message string when an AE render reports an error.
 */
package com.lansosdk.box;

public interface OnAERenderErrorListener {
    void onError(String message);
}
