package com.lansosdk.box;

// Stand-in for the video engine's AudioPathLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioPathLayer extends AudioLayer {
    public AudioPathLayer(Object a0) {
    }
    public boolean prepare() { return false; }
    public boolean processFrame() { return false; }
    public void setCutRange(long a0, long a1) {}
    public void setNextLayer(AudioAssetLayer a0) {}
    public void setOutput(IAudioLayerInput a0) {}
    public void stop() {}
}
