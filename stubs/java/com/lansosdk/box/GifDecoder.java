package com.lansosdk.box;

// Stand-in for the video engine's GifDecoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GifDecoder {
    public GifDecoder(String path) {
    }
    public static long decoderFrame(long handle, long a1, int[] pixels) { return 0; }
    public static long decoderInit(String path) { return 0; }
    public static boolean decoderIsEnd(long handle) { return false; }
    public static void decoderRelease(long handle) {}
    public long getDurationUs() { return 0; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void release() {}
}
