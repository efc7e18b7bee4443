// Stand-in for GroMore's reward description (com.bytedance.msdk.api.reward.RewardItem).
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    String getRewardName();

    float getAmount();
}
