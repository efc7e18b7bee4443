// Stand-in for the Pangle banner type (com.bytedance.sdk.openadsdk.TTBannerAd): the app only holds
// it; the "no ad" stand-in never hands one out.
package com.bytedance.sdk.openadsdk;

public interface TTBannerAd {
}
