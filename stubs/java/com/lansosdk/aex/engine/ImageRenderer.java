package com.lansosdk.aex.engine;

/** Stand-in for the engine's AE image slot renderer (GPU); draws nothing on the JVM. */
public class ImageRenderer {
    public void refresh() {
    }

    public void release() {
    }
}
