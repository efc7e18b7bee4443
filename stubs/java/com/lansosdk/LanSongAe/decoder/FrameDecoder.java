package com.lansosdk.LanSongAe.decoder;

/** Stand-in for the engine's native video frame decoder: no native decoder on the JVM, so no frame is decoded (-1). */
public class FrameDecoder {
    public static long decodeFrame(long handle, long ptsUs, byte[] out) {
        return -1;
    }
}
