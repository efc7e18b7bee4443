package com.lansosdk.box;

// Stand-in for the video engine's AudioEncodeInput (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioEncodeInput implements IAudioLayerInput {
    public AudioEncodeInput(AudioEncodePad pad) {
    }
    public void samplesInput(byte[] samples, long presentationTimeUs) {}
}
