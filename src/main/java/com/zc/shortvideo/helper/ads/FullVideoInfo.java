/*
 * Holds one loaded full-screen ad. FullVideoUtils sets only the field for the platform that
 * delivered it.
 */
package com.zc.shortvideo.helper.ads;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * Function: 全屏视频广告的加载结果
 */
public class FullVideoInfo {

    public TTFullScreenVideoAd ttFullScreenVideoAd;
    public UnifiedInterstitialAD interstitialAD;
}
