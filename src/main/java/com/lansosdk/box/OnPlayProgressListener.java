/*
 * Callback reporting the play position in microseconds and a percentage.
 */
package com.lansosdk.box;

public interface OnPlayProgressListener {
    void onPlayProgress(long currentUs, int percent);
}
