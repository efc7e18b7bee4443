package com.lansosdk.box;

public class MoveAnimation {
    public MoveAnimation(long a0, long a1, int a2, int a3, int a4, int a5) {
    }
}
