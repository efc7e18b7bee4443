package com.lansosdk.box;

public class GlResourceCache {
    public void clear() {}
    public static GlResourceCache getInstance() { return null; }
}
