package com.lansosdk.box;

public class AlphaAnimation {
    public AlphaAnimation(long a0, long a1, float a2, float a3) {
    }
}
