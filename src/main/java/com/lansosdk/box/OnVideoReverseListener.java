/*
 * Callback reporting the reversal percentage, then one boolean at completion.
 */
package com.lansosdk.box;

public interface OnVideoReverseListener {
    void onCompleted(boolean a0);
    void reverseProgress(int percent);
}
