/*
 * Callback reporting progress as a time in microseconds and a percentage.
 */
package com.lansosdk.box;

public interface OnProgressListener {
    void onProgress(long currentTimeUs, int percent);
}
