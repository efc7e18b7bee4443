/*
 * Callback reporting the compression percentage, then a final success flag.
 */
package com.lansosdk.box;

public interface OnCompressListener {
    void onPercent(int percent);
    void onSuccess(boolean success);
}
