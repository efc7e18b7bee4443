package com.lansosdk.box;

public class LSOSize {
    public LSOSize(float a0, float a1) {
    }
}
