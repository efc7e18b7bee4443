/*
 * Callback given a path string on completion.
 */
package com.lansosdk.box;

public interface OnCompletedListener {
    void onCompleted(String path);
}
