package com.lansosdk.box;

public class Anchor3 {
    public Object mode;
    public Anchor3() {
    }
    public void clear() {}
    public static Object getHeight() { return null; }
    public static Object getWidth() { return null; }
}
