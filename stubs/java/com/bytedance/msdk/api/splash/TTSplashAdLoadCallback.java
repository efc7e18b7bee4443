// Stand-in for GroMore's splash load callback (com.bytedance.msdk.api.splash.TTSplashAdLoadCallback).
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

public interface TTSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
