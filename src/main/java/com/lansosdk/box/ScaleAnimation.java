package com.lansosdk.box;

public class ScaleAnimation {
    public ScaleAnimation(long a0, long a1, float a2, float a3) {
    }
}
