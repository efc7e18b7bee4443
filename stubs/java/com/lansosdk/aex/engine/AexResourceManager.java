package com.lansosdk.aex.engine;

/** Stand-in for the engine's AE template GPU resource cache: holds nothing on the JVM. */
public class AexResourceManager {
    private static final AexResourceManager INSTANCE = new AexResourceManager();

    public static AexResourceManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
