package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's AexBitmapLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AexBitmapLayer extends LSOLayer {
    public AexBitmapLayer(BitmapAsset a0, int a1, Context a2) {
        super(0, null);
    }
    public void prepare() {}
    public void setCompAndSurfaceSize(int a0, int a1, int a2, int a3) {}
    public void setDurationUs(long a0) {}
    public void setStartTimeUs(long a0) {}
}
