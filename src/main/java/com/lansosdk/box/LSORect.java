package com.lansosdk.box;

public class LSORect {
    public float height;
    public float width;
    public float x;
    public float y;
    public LSORect(float a0, float a1, float a2, float a3) {
    }
}
