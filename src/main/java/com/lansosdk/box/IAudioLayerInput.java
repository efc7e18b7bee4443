/*
 * Receives raw audio sample bytes with their presentation time in microseconds.
 */
package com.lansosdk.box;

public interface IAudioLayerInput {
    void samplesInput(byte[] input, long presentationTimeUs);
}
