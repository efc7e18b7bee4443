/*
 * Callback reporting compression progress with three ints, then completion.
 */
package com.lansosdk.box;

public interface OnLanSongSDKCompressListener {
    void onCompressCompleted();
    void onCompressProgress(int a0, int a1, int a2);
}
