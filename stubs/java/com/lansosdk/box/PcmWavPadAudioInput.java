package com.lansosdk.box;

// Stand-in for the video engine's PcmWavPadAudioInput (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class PcmWavPadAudioInput implements IAudioLayerInput {
    public PcmWavPadAudioInput(PcmWavAudioPad pad) {
    }
    public void samplesInput(byte[] samples, long presentationTimeUs) {}
}
