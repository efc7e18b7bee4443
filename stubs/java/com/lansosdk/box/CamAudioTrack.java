package com.lansosdk.box;

// Stand-in for the video engine's CamAudioTrack (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CamAudioTrack {
    public void setCutRange(long a0, long a1) {}
    public void setLooping(boolean a0) {}
    public void setVolume(float a0) {}
}
