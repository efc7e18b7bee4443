package com.lansosdk.box;

import java.util.List;

public class LSOVLogModule {
    public Object audioPath;
    public Object composition;
    public LXMConfig mvSource;
    public MediaInfo2 videoSource;
    public long getDurationUs() { return 0; }
    public List<com.lansosdk.VLog.LSOVLogAsset> getVLogAssetList() { return null; }
}
