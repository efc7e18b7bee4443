package com.lansosdk.aex.engine;

/** Stand-in for the engine's AE layer frame buffer (GPU); holds nothing on the JVM. */
public class sFrameBuf {
    public void release() {
    }
}
