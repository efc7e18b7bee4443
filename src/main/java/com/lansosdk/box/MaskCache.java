package com.lansosdk.box;

public class MaskCache {
    public void clear() {}
    public boolean contains(String a0) { return false; }
    public MaskAnimation get(String a0) { return null; }
    public static MaskCache getInstance() { return null; }
    public void put(String a0, MaskAnimation a1) {}
}
