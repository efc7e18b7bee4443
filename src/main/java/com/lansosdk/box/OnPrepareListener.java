/*
 * Callback reporting the preparation percentage, then a success flag.
 */
package com.lansosdk.box;

public interface OnPrepareListener {
    void onPercent(int percent);
    void onSuccess(boolean success);
}
