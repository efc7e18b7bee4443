package com.lansosdk.box;

public class LSOMosaicRect {
    public LSOMosaicRect(int a0, int a1, float a2, float a3, long a4) {
    }
    public static LSORect getDefaultRect(int a0, int a1) { return null; }
    public int getPixelWidth() { return 0; }
    public void release() {}
    public int renderFrame(int a0, int a1, int a2, long a3) { return 0; }
    public void setEnable(boolean a0) {}
    public void setMosaicRect2(LSORect a0, float a1, float a2) {}
    public void setPixelWidth(float a0) {}
}
