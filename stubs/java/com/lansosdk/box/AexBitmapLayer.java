package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's AexBitmapLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AexBitmapLayer extends LSOLayer {
    public AexBitmapLayer(BitmapAsset asset, int type, Context context) {
        super(0, null);
    }
    public void prepare() {}
    public void setCompAndSurfaceSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setDurationUs(long durationUs) {}
    public void setStartTimeUs(long startTimeUs) {}
}
