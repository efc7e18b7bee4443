package com.lansosdk.box;

// Stand-in for the video engine's AudioPathLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioPathLayer extends AudioLayer {
    public AudioPathLayer(Object source) {
    }
    public boolean prepare() { return false; }
    public boolean processFrame() { return false; }
    public void setCutRange(long startUs, long durationUs) {}
    public void setNextLayer(AudioAssetLayer next) {}
    public void setOutput(IAudioLayerInput output) {}
    public void stop() {}
}
