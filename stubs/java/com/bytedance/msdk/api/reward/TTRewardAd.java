// Stand-in for GroMore's reward video (com.bytedance.msdk.api.reward.TTRewardAd): there is no ad
// service, so loadRewardAd answers onRewardVideoLoadFail "no ad" on the main looper and
// showRewardAd reports a show failure. No reward is ever granted.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTRewardAd {
    private final String adUnitId;

    public TTRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadRewardAd(AdSlot slot, final TTRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
            }
        });
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (listener != null) {
            listener.onRewardedAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad loaded"));
        }
    }

    /**
     * Fixed -1 and "0" here; the real ad reports the network and price of the ad that loaded.
     */
    public int getAdNetworkPlatformId() {
        return -1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }
}
