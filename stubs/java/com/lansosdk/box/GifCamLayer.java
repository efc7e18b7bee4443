package com.lansosdk.box;

// Stand-in for the video engine's GifCamLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GifCamLayer extends LSOCamLayer {
    public int sourceHeight;
    public int sourceWidth;
    public GifCamLayer(GifDecoder gifSource) {
        super(0);
    }
    public void setLooping(boolean looping) {}
    public void setMaxDuration(long durationUs) {}
    public void setRenderSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void start() {}
}
