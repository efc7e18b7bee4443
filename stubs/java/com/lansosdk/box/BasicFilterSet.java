package com.lansosdk.box;

import android.content.Context;
import java.util.List;

// Stand-in for the video engine's BasicFilterSet (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BasicFilterSet {
    public List<FilterRenderer> filters;
    public BasicFilterSet(Context a0) {
    }
    public int applyFilters(int a0, int a1, int a2, long a3) { return 0; }
    public void release() {}
    public void setBrightness(float a0) {}
    public void setContrast(float a0) {}
    public void setExposure(float a0) {}
    public void setHue(float a0) {}
    public void setSaturation(float a0) {}
    public void setSharpen(float a0) {}
    public void setWhiteBalance(float a0) {}
}
