/*
 * Callback given a path string when an AE render completes.
 */
package com.lansosdk.box;

public interface OnAERenderCompletedListener {
    void onCompleted(String path);
}
