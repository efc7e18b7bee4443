/*
 * Callback handed the added LSOAudio together with whether adding it succeeded.
 */
package com.lansosdk.box;

public interface OnAddAudioCompletedListener {
    void onSuccess(LSOAudio audio, boolean success);
}
