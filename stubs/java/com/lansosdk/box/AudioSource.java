package com.lansosdk.box;

// Stand-in for the video engine's AudioSource (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioSource {
    public AudioSource(String a0) {
    }
    public boolean hasAudio() { return false; }
    public boolean prepare() { return false; }
}
