package com.lansosdk.aex.engine;

/** Stand-in for the engine's AE image decode queue: no pending requests on the JVM. */
public class ImageRequestManager {
    private static final ImageRequestManager INSTANCE = new ImageRequestManager();

    public static ImageRequestManager getInstance() {
        return INSTANCE;
    }

    /** Returns false: nothing to decode. */
    public boolean dispatchRequests(Object callback) {
        return false;
    }

    public void release() {
    }
}
