package com.lansosdk.box;

public interface IAudioLayerInput {
    void samplesInput(byte[] a0, long a1);
}
