/*
 * Callback handed a list of LanSongFilter objects and a float percent.
 */
package com.lansosdk.box;

import java.util.List;

public interface OnLanSongSDKAdjustAnimationListener {
    void onAdjustAnimation(List<com.lansosdk.LanSongFilter.LanSongFilter> filters, float percent);
}
