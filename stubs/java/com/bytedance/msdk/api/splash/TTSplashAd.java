// Stand-in for GroMore's splash ad (com.bytedance.msdk.api.splash.TTSplashAd): there is no ad
// service, so loadAd answers onSplashAdLoadFail "no ad" on the main looper and showAd shows nothing.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTSplashAd {
    private final String adUnitId;
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Slot, fallback request and timeout are all ignored, so onAdLoadTimeout is never called here,
     * unlike the real SDK when the timeout passes.
     */
    public void loadAd(AdSlot slot, PangleNetworkRequestInfo fallback, final TTSplashAdLoadCallback callback, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (listener != null) {
            listener.onAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad loaded"));
        }
    }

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
