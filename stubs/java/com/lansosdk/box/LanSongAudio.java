package com.lansosdk.box;

// Stand-in for the video engine's LanSongAudio (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LanSongAudio {
    public static void audio1(int a0, byte[] a1, float a2, byte[] a3) {}
    public static void sampleLS3(byte[] a0, byte[] a1, float a2, byte[] a3) {}
}
