/*
 * One banner item, either content with an image, title and url, or an ad holding the SDK banner or
 * view that supplied it, with isAd telling which.
 */
package com.zc.shortvideo.helper.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.Serializable;

public class BannerAdInfo implements Serializable {
    public boolean isAd;
    public String image;
    public String title;
    public String url;
    public TTBannerAd ttBannerAd;
    public TTNativeExpressAd ttNativeExpressAd;
    public UnifiedBannerView gdtBannerView;
    public View shanhuBannerView;
}
