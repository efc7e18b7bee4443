package com.lansosdk.box;

public class GlResourceCache {
    public void clear() {}
    private static final GlResourceCache instance = new GlResourceCache();
    public static GlResourceCache getInstance() { return instance; }
}
