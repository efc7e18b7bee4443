package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's AexGifLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AexGifLayer extends LSOLayer {
    public AexGifLayer(GifDecoder a0, Context a1) {
        super(0, null);
    }
    public void prepare() {}
    public void setCompAndSurfaceSize(int a0, int a1, int a2, int a3) {}
    public void setDurationUs(long a0) {}
    public void setStartTimeUs(long a0) {}
}
