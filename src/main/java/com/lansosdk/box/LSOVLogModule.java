package com.lansosdk.box;

import com.lansosdk.aex.parser.VLogComposition;

import java.util.List;

public class LSOVLogModule {
    public String audioPath;
    public VLogComposition composition;
    public LXMConfig mvSource;
    public MediaInfo2 videoSource;
    public long getDurationUs() { return 0; }
    public List<com.lansosdk.VLog.LSOVLogAsset> getVLogAssetList() { return null; }
}
