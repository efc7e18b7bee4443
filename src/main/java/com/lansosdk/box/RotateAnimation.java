package com.lansosdk.box;

public class RotateAnimation {
    public RotateAnimation(long a0, long a1, int a2) {
    }
}
