package com.lansosdk.box;

public class Anchor {
    public Anchor() {
    }
    public void clear() {}
    public static Object getHeight() { return null; }
    public Object getMode() { return null; }
    public static Object getWidth() { return null; }
    public void release() {}
    public void setFlip(boolean a0, boolean a1) {}
}
