/*
 * Callback given the recorded file's path when recording completes.
 */
package com.lansosdk.box;

public interface OnRecordCompletedListener {
    void onRecordCompleted(String path);
}
