package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's SurfaceLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SurfaceLayer extends LSOCamLayer {
    public SurfaceLayer(int width, int height, Object a2) {
        super(0);
    }
    public void attach(Context context) {}
    public void setCanvasSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void start() {}
}
