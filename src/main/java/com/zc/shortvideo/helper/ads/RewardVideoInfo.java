/*
 * Serializable holder with one field for each of three rewarded-video ad classes from the
 * ByteDance and GDT SDKs.
 */
package com.zc.shortvideo.helper.ads;

import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.io.Serializable;

public class RewardVideoInfo implements Serializable {
        public TTRewardAd mTTRewardAd;
        public TTRewardVideoAd ttRewardVideoAd;
        public RewardVideoAD gdtRewardVideoAD;
    }
