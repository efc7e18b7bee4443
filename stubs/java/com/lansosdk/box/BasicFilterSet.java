package com.lansosdk.box;

import android.content.Context;
import java.util.List;

// Stand-in for the video engine's BasicFilterSet (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BasicFilterSet {
    public List<FilterRenderer> filters;
    public BasicFilterSet(Context context) {
    }
    public int applyFilters(int width, int height, int texture, long timeUs) { return 0; }
    public void release() {}
    public void setBrightness(float percent) {}
    public void setContrast(float percent) {}
    public void setExposure(float percent) {}
    public void setHue(float percent) {}
    public void setSaturation(float percent) {}
    public void setSharpen(float percent) {}
    public void setWhiteBalance(float percent) {}
}
