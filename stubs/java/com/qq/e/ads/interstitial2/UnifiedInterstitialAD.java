// Stand-in for the GDT interstitial / full-screen ad (com.qq.e.ads.interstitial2.UnifiedInterstitialAD):
// there is no ad service, so both loads answer onNoAD on the main looper; show has nothing to show.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        // nothing was loaded, so nothing is shown
    }

    public void showFullScreenAD(Activity activity) {
        // nothing was loaded, so nothing is shown
    }
}
