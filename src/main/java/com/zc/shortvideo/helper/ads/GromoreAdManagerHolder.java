/*
 * Initializes the GroMore mediation SDK once per process, and only when AdSlotUtils returns a
 * non-empty GroMore app id. init checks the id, and doInit checks it again and uses the static
 * sInit flag to skip repeat calls. buildConfig assembles the SDK config from the app id, app name
 * and device id.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;

/**
 * Function: Gromore 广告初始化类
 */
public class GromoreAdManagerHolder {

    /**
     * Set after the first initialize call. It is static, so it holds for the whole process.
     */
    private static boolean sInit;

    public static void init(Context context) {
        String appId =AdSlotUtils.getGromoreAppId(context);
        if (!TextUtils.isEmpty(appId)) {
            doInit(context);
        }
    }

    private static void doInit(Context context) {

        String appId =AdSlotUtils.getGromoreAppId(context);
        if (TextUtils.isEmpty(appId)) return;

        if (!sInit) {
            TTMediationAdSdk.initialize(context, buildConfig(context));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {

        // The direct-download network type depends on whether the app is running on the Huawei
        // channel.
        return new TTAdConfig.Builder()
                .appId(AdSlotUtils.getGromoreAppId(context))
                .appName(context.getResources().getString(R.string.app_name))
                .openAdnTest(false)
                .isPanglePaid(false)
                .setPublisherDid(getAndroidId(context))
                .openDebugLog(true)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType( MyApplication.getInstance().isHuaweiChannel() ? 0 : 4)
                .needPangleClearTaskReset()
                .build();

    }

    /**
     * Returns null when the lookup throws, so setPublisherDid may receive null.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

}
