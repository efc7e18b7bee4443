package com.lansosdk.box;

public class LayerTransform {
    public LayerTransform(int a0, int a1) {
    }
    public int renderTexture(int a0) { return 0; }
    public void setAlphaPercent(float a0) {}
    public void setBluePercent(float a0) {}
    public void setCompositionSize(int a0, int a1) {}
    public void setDrawState(boolean a0, boolean a1) {}
    public void setGreenPercent(float a0) {}
    public void setPosition(float a0, float a1) {}
    public void setRedPercent(float a0) {}
    public void setRotation(float a0) {}
    public void setScaledSize(float a0, float a1) {}
}
