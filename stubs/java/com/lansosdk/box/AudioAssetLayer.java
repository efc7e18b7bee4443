package com.lansosdk.box;

// Stand-in for the video engine's AudioAssetLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioAssetLayer extends AudioLayer {
    public AudioAssetLayer(String path) {
    }
    public boolean prepare() { return false; }
    public void setCutRange(long startUs, long durationUs) {}
    public void setNextLayer(AudioAssetLayer next) {}
    public void setOutput(IAudioLayerInput output) {}
    public void setStartTimeUs(long startTimeUs) {}
}
