package com.lansosdk.box;

// Stand-in for the video engine's VideoOverlayLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoOverlayLayer {
    public Object assetName;
    public VideoOverlayLayer(LSOMvAsset2 a0) {
    }
    public void setMaxDuration(long a0) {}
    public void setRenderSize(int a0, int a1, int a2, int a3) {}
    public void setScaleType(LSOScaleType a0) {}
}
