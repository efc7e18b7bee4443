// Stand-in for the Banner (v1) library's OnBannerListener (library not served in this API):
// told which page of the banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
