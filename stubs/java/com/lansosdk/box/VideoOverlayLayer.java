package com.lansosdk.box;

// Stand-in for the video engine's VideoOverlayLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoOverlayLayer extends LSOCamLayer {
    public Object assetName;
    public VideoOverlayLayer(LSOMvAsset2 asset) {
        super(0);
    }
}
