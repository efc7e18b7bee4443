package com.lansosdk.box;

public class LSOPoint {
    public float x;
    public float y;
    public LSOPoint(float a0, float a1) {
    }
}
