package com.lansosdk.box;

// Stand-in for the video engine's WavPadAudioInput (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class WavPadAudioInput implements IAudioLayerInput {
    public WavPadAudioInput(WavAudioPad pad) {
    }
    public void samplesInput(byte[] samples, long presentationTimeUs) {}
}
