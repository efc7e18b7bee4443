package com.lansosdk.box;

// Stand-in for the video engine's CamAudioMixer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CamAudioMixer {
    public CamAudioMixer() {
    }
    public CamAudioTrack addTrack(Object a0, long a1, long a2) { return null; }
    public void prepare() {}
    public void setCompDurationUs(long a0) {}
}
