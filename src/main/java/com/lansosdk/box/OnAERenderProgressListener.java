/*
 * Callback reporting AE render progress as a time in microseconds and a percentage.
 */
package com.lansosdk.box;

public interface OnAERenderProgressListener {
    void onProgress(long currentTimeUs, int percent);
}
