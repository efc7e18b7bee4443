/*
 * Initializes the Toutiao ad SDK once per process and hands out its manager afterwards. Both init
 * overloads call doInit, which runs TTAdSdk.init unless it has already run or rightNow forces it.
 * get returns null until then.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;

/**
 * 初始化sdk管理类
 * 可以用单例来保持manager获取的单一性
 */
public class TTAdManagerHolder
{
    /**
     * Set right after TTAdSdk.init is called, before its callback reports success or failure, so
     * it means initialization was started, not that it succeeded.
     */
    private static boolean sInit;

    public static TTAdManager get()
    {
        if (!sInit)
        {
            return null;
        }

        return TTAdSdk.getAdManager();
    }

    public static void init(Context context)
    {
        doInit(context, false);
    }

    public static void init(final Context context, boolean rightNow)
    {
        doInit(context, rightNow);
    }

    //接入网盟广告sdk的初始化操作
    private static void doInit(final Context context, boolean rightNow)
    {
        // rightNow re-runs initialization even when sInit is already set.
        if (!sInit || rightNow)
        {
            TTAdSdk.init(context, buildConfig(context),new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int i, String s) {
                }
            });
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context)
    {
        // The app id comes from AdSlotUtils, and the direct-download network type depends on
        // whether the app runs in the Huawei channel.
        return new TTAdConfig.Builder()
                .appId(AdSlotUtils.getTouTiaoAppId(context))
                .useTextureView(false) //使用textureView播放视频广告,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(context.getResources().getString(R.string.app_name))
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(MyApplication.getInstance().isHuaweiChannel() ? 0 : 4) //允许直接下载的网络状态
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }
}
