package com.lansosdk.box;

/** A mask animation asset: parsed from AE JSON by MaskAssetParseRunnable like LSOMaskAnimation. */
public class LSOMaskAnimationAsset extends LSOMaskAnimation {
}
