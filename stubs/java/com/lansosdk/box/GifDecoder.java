package com.lansosdk.box;

// Stand-in for the video engine's GifDecoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GifDecoder {
    public GifDecoder(String a0) {
    }
    public static long decoderFrame(long a0, long a1, int[] a2) { return 0; }
    public static long decoderInit(String a0) { return 0; }
    public static boolean decoderIsEnd(long a0) { return false; }
    public static void decoderRelease(long a0) {}
    public long getDurationUs() { return 0; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void release() {}
}
