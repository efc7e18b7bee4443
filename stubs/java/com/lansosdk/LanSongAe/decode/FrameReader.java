package com.lansosdk.LanSongAe.decode;

/** Stand-in for the engine's native frame reader: no native decoder on the JVM, so no frame is read (-1). */
public class FrameReader {
    public static long readFrame(long handle, long ptsUs, byte[] out) {
        return -1;
    }
}
