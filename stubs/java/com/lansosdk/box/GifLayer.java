package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's GifLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GifLayer extends LSOLayer {
    public GifLayer(Object a0, Context a1) {
        super(0, null);
    }
    public void prepare() {}
    public void prepareDisplay() {}
    public void requestRedraw() {}
    public void setCompAndSurfaceSize(int a0, int a1, int a2, int a3) {}
    public void setCompDurationUs(long a0) {}
    public void setCompositionSize(int a0, int a1, int a2, int a3) {}
    public void setDrawPadSize(int a0, int a1, int a2, int a3) {}
    public void setInPointUs(long a0) {}
    public void setRenderListener(LayerStateListener a0) {}
    public void setStartOffsetUs(long a0) {}
    public void setStartTimeUs(long a0) {}
}
