package com.lansosdk.box;

// Stand-in for the video engine's AudioAssetLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioAssetLayer extends AudioLayer {
    public AudioAssetLayer(String a0) {
    }
    public boolean prepare() { return false; }
    public void setCutRange(long a0, long a1) {}
    public void setNextLayer(AudioAssetLayer a0) {}
    public void setOutput(IAudioLayerInput a0) {}
    public void setStartTimeUs(long a0) {}
}
