package com.lansosdk.box;

public class LSOMaskAnimationAsset {
    public Object parsedData;
}
