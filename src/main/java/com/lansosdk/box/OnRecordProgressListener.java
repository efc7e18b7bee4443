/*
 * Callback reporting recording progress and duration, both in milliseconds.
 */
package com.lansosdk.box;

public interface OnRecordProgressListener {
    void onRecordProgress(long progressMs, long durationMs);
}
