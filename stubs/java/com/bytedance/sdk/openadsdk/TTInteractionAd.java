// Stand-in for the Pangle interstitial type (com.bytedance.sdk.openadsdk.TTInteractionAd): only the
// type and listener the app names; the "no ad" stand-in never hands one out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTInteractionAd {
    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    void setAdInteractionListener(AdInteractionListener listener);

    void showInteractionAd(Activity activity);
}
