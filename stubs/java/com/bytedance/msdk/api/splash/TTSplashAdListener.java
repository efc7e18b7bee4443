// Stand-in for GroMore's splash show listener (com.bytedance.msdk.api.splash.TTSplashAdListener).
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

public interface TTSplashAdListener {
    void onAdShowFail(AdError adError);

    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdDismiss();
}
