package com.lansosdk.box;

public class AudioResampler {
    public AudioResampler() {
    }
    public static byte[] createWavHeader(int a0) { return null; }
    public static byte[] getWavHeader(int a0) { return null; }
    public static void mergeVideoAudio(String a0, float a1, String a2, String a3) {}
    public String resample(String a0, float a1) { return null; }
    public static void resample(String a0, float a1, String a2, String a3) {}
}
