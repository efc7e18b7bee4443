package com.lansosdk.box;

// Stand-in for the video engine's AudioLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioLayer {
    public void setNextLayer(AudioAssetLayer next) {}
    public void setOutput(IAudioLayerInput output) {}
    public void start() {}
    public void stop() {}
}
