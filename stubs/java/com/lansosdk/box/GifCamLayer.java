package com.lansosdk.box;

// Stand-in for the video engine's GifCamLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GifCamLayer extends LSOCamLayer {
    public int sourceHeight;
    public int sourceWidth;
    public GifCamLayer(GifDecoder a0) {
        super(0);
    }
    public void setLooping(boolean a0) {}
    public void setMaxDuration(long a0) {}
    public void setRenderSize(int a0, int a1, int a2, int a3) {}
    public void setScaleType(LSOScaleType a0) {}
    public void start() {}
}
