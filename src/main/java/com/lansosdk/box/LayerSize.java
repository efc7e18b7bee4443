package com.lansosdk.box;

public class LayerSize {
    public int height;
    public int width;
    public LayerSize(int a0, int a1) {
    }
}
