package com.lansosdk.box;

// Stand-in for the video engine's AudioLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioLayer {
    public void setNextLayer(AudioAssetLayer a0) {}
    public void setOutput(IAudioLayerInput a0) {}
    public void start() {}
    public void stop() {}
}
