// Stand-in for the Pangle splash ad type (com.bytedance.sdk.openadsdk.TTSplashAd): only the type
// and listener the app names; the "no ad" stand-in never hands one out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    void setSplashInteractionListener(AdInteractionListener listener);

    View getSplashView();
}
