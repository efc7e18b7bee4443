// Stand-in for the Pangle banner type (com.bytedance.sdk.openadsdk.TTBannerAd): the app holds it
// and shows its view; the "no ad" stand-in never hands one out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {
    View getBannerView();
}
