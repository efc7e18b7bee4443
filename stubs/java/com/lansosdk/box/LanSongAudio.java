package com.lansosdk.box;

// Stand-in for the video engine's LanSongAudio (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LanSongAudio {
    public static void audio1(int a0, byte[] input, float volume, byte[] output) {}
    public static void sampleLS3(byte[] readBuffer, byte[] input, float volume, byte[] mixBuffer) {}
}
