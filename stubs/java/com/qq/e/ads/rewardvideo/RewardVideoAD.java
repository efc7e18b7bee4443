// Stand-in for the GDT reward video (com.qq.e.ads.rewardvideo.RewardVideoAD): there is no ad
// service, so loadAD answers onError "no ad" on the main looper; showAD has nothing to show. No
// reward is ever granted.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(AdError.noAd());
            }
        });
    }

    public void showAD(Activity activity) {
        // nothing was loaded, so nothing is shown
    }
}
