// Stand-in for GroMore's reward load callback (com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback).
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
