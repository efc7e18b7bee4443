/*
 * Declares a no-argument callback for when adding an effect completes.
 */
package com.lansosdk.box;

public interface OnLanSongSDKAddEffectCompletedListener {
    void onAddEffectCompleted();
}
