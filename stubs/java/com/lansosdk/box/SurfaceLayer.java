package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's SurfaceLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SurfaceLayer extends LSOCamLayer {
    public SurfaceLayer(int a0, int a1, Object a2) {
        super(0);
    }
    public void attach(Context a0) {}
    public void setCanvasSize(int a0, int a1, int a2, int a3) {}
    public void setScaleType(LSOScaleType a0) {}
    public void start() {}
}
