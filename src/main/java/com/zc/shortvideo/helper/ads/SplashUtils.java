/*
 * Loads a splash ad into a caller's container, trying a GroMore mediation slot first and falling
 * back to Toutiao or GDT slots when a load fails. getView stores the activity, container and
 * listener that every loader and callback reads. Each failure passes through loadFail into retry,
 * which picks another slot and calls the matching loader, so one getView call can chain several
 * loads. retryIds and clickReport are state shared across that chain for the life of the instance.
 * All ad events reach the caller through OnSplashListener.
 */
package com.zc.shortvideo.helper.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.ActivityUtils;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description: 开屏广告
 */
public class SplashUtils {
    private String TAG = "SplashUtils";

    private ViewGroup container;
    private OnSplashListener onSplashListener;
    private Activity mActivity;
    /**
     * Slot ids that failed on the fallback path, accumulated for the life of this instance and
     * handed to getRetryAdSlotUtils each time a new fallback slot is picked.
     */
    private List<String> retryIds = new ArrayList<>();
    /**
     * Set by the first click on any network's ad, so only one click report is sent per instance;
     * show reports are not limited this way.
     */
    private boolean clickReport = false;

    /**
     * Entry point, and it must run before any load because the loaders read the fields it sets.
     * With no GroMore slot configured it goes straight to the weighted pick in retry, passing an
     * empty id that is not recorded.
     */
    public void getView(Activity activity, ViewGroup container, OnSplashListener onSplashListener) {
        this.mActivity = activity;
        this.container = container;
        this.onSplashListener = onSplashListener;

        AdSlotInfo adSlot = AdSlotUtils.getInstance(activity).getGromoreAdSlotUtils("splash");
        if (adSlot != null) {
            loadGromore(adSlot.slot_id);
        } else {
            retry("",true);
        }
    }

    private void loadFail(String slot_id ,String platform, String error, boolean gromoreFail) {
        DLog.d(TAG, "loadFail: |platform=" + platform + "|id=" + slot_id + "|error=" + error);
        // Once the activity has finished, no retry happens and the listener hears nothing further.
        if (!ActivityUtils.isFinished(mActivity)) {
            retry(slot_id, gromoreFail);
        } else {
            DLog.v(TAG, "activity distroy");
        }
    }

    private void retry(String slot_id, boolean gromoreFail) {
        // gromoreFail chooses the strategy. False means a direct network slot failed, so its id is
        // recorded and a uniform random pick is made from the retry list. True means GroMore
        // failed or was absent, so a weighted pick is made from the full splash list.
        if (!gromoreFail) {
            retryIds.add(slot_id);
            DLog.v(TAG, "retryIds_:" + retryIds.toString());
            List<AdSlotInfo> adSlot = AdSlotUtils.getInstance(mActivity).getRetryAdSlotUtils("splash",retryIds);
            if (adSlot != null && adSlot.size()>0) {
                // Each returned slot is equally likely; with three slots nextInt(3) gives 0, 1 or
                // 2.
                int random = new Random().nextInt(adSlot.size());
                AdSlotInfo itemAdSlot = adSlot.get(random);
                if (itemAdSlot != null) {
                    if ("toutiao".equals(itemAdSlot.slot_platform)) {
                        loadTouTiao(itemAdSlot.slot_id);
                    } else if ("gdt".equals(itemAdSlot.slot_platform)) {
                        loadGdtAd(itemAdSlot.slot_id);
                    } else {
                        // An unsupported platform recurses through loadFail, which records this id
                        // as failed and picks again.
                        loadFail(itemAdSlot.slot_id,itemAdSlot.slot_platform,"未支持的广告位",false);
                    }
                    return;
                }
            }
            // Reached when no retry slot is returned or the chosen entry is null.
            DLog.v(TAG, "onAdFailed");
            onSplashListener.onAdFailed();
        } else {
            AdSlotInfo itemAdSlot = null;
            List<AdSlotInfo> adSlot = AdSlotUtils.getInstance(mActivity).getAdSlotUtils("splash");
            if (adSlot != null && adSlot.size() > 0) {
                // random is 0 to 99 and is compared against each slot_weight without summing, so
                // weights act as cumulative thresholds in list order. With weights 30 then 100,
                // random 20 picks the first slot and random 45 the second. If no weight exceeds
                // random, nothing is chosen and the listener gets onAdFailed.
                int random = new Random().nextInt(100);
                DLog.d(TAG, "random: " + random);
                for(AdSlotInfo adSlotInfo : adSlot){
                    if(random < adSlotInfo.slot_weight){
                        itemAdSlot = adSlotInfo;
                        break;
                    }
                }
            }
            if(itemAdSlot == null){
                DLog.d(TAG, "loadFail: 未找到广告位");
                if (onSplashListener != null) {
                    onSplashListener.onAdFailed();
                }
                return;
            }

            DLog.d(TAG, "platform=" + itemAdSlot.slot_platform + "|id=" + itemAdSlot.slot_id);
            if ("toutiao".equals(itemAdSlot.slot_platform)) {
                loadTouTiao(itemAdSlot.slot_id);
            } else if ("gdt".equals(itemAdSlot.slot_platform)) {
                loadGdtAd(itemAdSlot.slot_id);
            } else {
                // An unsupported platform here moves on to the fallback path with gromoreFail
                // false.
                loadFail(itemAdSlot.slot_id,itemAdSlot.slot_platform, "未支持的广告位",false);
            }
        }
    }

    /**
     * Loads a Toutiao splash for code id rit. A missing ad manager counts as a load failure, so
     * the fallback chain continues.
     */
    private void loadTouTiao(String rit) {
        TTAdManager ttAdManager = MyApplication.getInstance().getTtAdManager();
        if (ttAdManager == null) {
            DLog.d(TAG, "load Splash onError:广告插件加载失败");
            loadFail(rit,"toutiao", "广告插件加载失败",false);
            return;
        }

        TTAdNative mTTAdNative = ttAdManager.createAdNative(mActivity);
        // Requests a 1080x1920 image; the 5000 passed to loadSplashAd below is the load timeout in
        // milliseconds.
        com.bytedance.sdk.openadsdk.AdSlot adSlot = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(rit)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // Errors and timeouts both go to loadFail, so the next fallback slot is tried.
                loadFail(rit,"toutiao", s,false);
            }

            @Override
            public void onTimeout() {
                loadFail(rit,"toutiao", "超时",false);
            }

            @Override
            public void onSplashAdLoad(com.bytedance.sdk.openadsdk.TTSplashAd ttSplashAd) {
                ttSplashAd.setSplashInteractionListener(new com.bytedance.sdk.openadsdk.TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        onSplashListener.onAdClick();

                        if (MyApplication.getInstance().getLYAdReportListener() != null && !clickReport) {
                            clickReport = true;
                            MyApplication.getInstance().getLYAdReportListener().onAdReport("toutiao", "splash", AdSlotConstants.report_click);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        onSplashListener.onAdPresent();

                        if (MyApplication.getInstance().getLYAdReportListener() != null) {
                            MyApplication.getInstance().getLYAdReportListener().onAdReport("toutiao", "splash", AdSlotConstants.report_show);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and the countdown running out both end the splash the same way
                        // for the listener.
                        onSplashListener.onAdDismissed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSplashListener.onAdDismissed();
                    }
                });

                // The ad becomes visible only once its view is added to the caller's container.
                container.addView(ttSplashAd.getSplashView());
            }
        }, 5000);
    }

    /**
     * GDT's SplashAD fetches and shows into the container in one call, so there is no separate
     * show step; failures arrive through onNoAD.
     */
    private void loadGdtAd(String rit) {
        SplashAD splashAD = new SplashAD(mActivity, rit, new SplashADListener() {
            @Override
            public void onADClicked() {
                onSplashListener.onAdClick();

                if (MyApplication.getInstance().getLYAdReportListener() != null && !clickReport) {
                    clickReport = true;
                    MyApplication.getInstance().getLYAdReportListener().onAdReport("gdt", "splash", AdSlotConstants.report_click);
                }
            }

            @Override
            public void onADDismissed() {
                onSplashListener.onAdDismissed();
            }

            @Override
            public void onADExposure() {
                // GDT reports exposure separately from presentation, and here exposure, not
                // presentation, triggers the show report.
                onSplashListener.onADExposure();

                if (MyApplication.getInstance().getLYAdReportListener() != null) {
                    MyApplication.getInstance().getLYAdReportListener().onAdReport("gdt", "splash", AdSlotConstants.report_show);
                }
            }

            @Override
            public void onADLoaded(long l) {

            }

            @Override
            public void onADPresent() {
                onSplashListener.onAdPresent();
            }

            @Override
            public void onADTick(long l) {
                // l is the countdown time remaining, forwarded unchanged.
                onSplashListener.onADTick(l);
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                loadFail(rit, "gdt", adError.getErrorMsg(),false);
            }
        });
        splashAD.fetchAndShowIn(container);
    }

    /**
     * Loads through the GroMore TTSplashAd with a 3000 ms timeout and shows into the container on
     * success. Failures and timeouts call loadFail with gromoreFail true, which switches retry to
     * the weighted slot list.
     */
    private void loadGromore(String adNetworkSlotId) {
        TTSplashAd mTTSplashAd = new TTSplashAd(mActivity, adNetworkSlotId);
        mTTSplashAd.setTTAdSplashListener(new TTSplashAdListener() {

            @Override
            public void onAdShowFail(AdError adError) {
            }

            @Override
            public void onAdClicked() {
                DLog.d(TAG, "onAdClicked");
                onSplashListener.onAdClick();

                if (MyApplication.getInstance().getLYAdReportListener() != null && !clickReport) {
                    clickReport = true;
                    MyApplication.getInstance().getLYAdReportListener().onAdReport("gromore", "splash", AdSlotConstants.report_click);
                }
            }

            @Override
            public void onAdShow() {
                DLog.d(TAG, "onAdShow");
                onSplashListener.onAdPresent();

                if (MyApplication.getInstance().getLYAdReportListener() != null) {
                    MyApplication.getInstance().getLYAdReportListener().onAdReport("gromore", "splash", AdSlotConstants.report_show);
                }
            }

            @Override
            public void onAdSkip() {
                DLog.d(TAG, "onAdSkip");
                onSplashListener.onAdDismissed();
            }

            @Override
            public void onAdDismiss() {
                DLog.d(TAG, "onAdDismiss");
                onSplashListener.onAdDismissed();
            }
        });


        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setImageAdSize(1080, 1920)
                .build();


        PangleNetworkRequestInfo pangleRequestInfo = new PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "YOUR_PANGLE_RIT_ID");


        //加载开屏广告，设置超时时间
        mTTSplashAd.loadAd(adSlot, pangleRequestInfo, new TTSplashAdLoadCallback() {
            //广告加载失败，错误码及错误原因详见AdError
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                DLog.d(TAG, "onSplashAdLoadFail: " + adError.message);
                loadFail(adNetworkSlotId,"gromore", adError.message,true);
            }

            //广告加载成功
            @Override
            public void onSplashAdLoadSuccess() {
                DLog.d(TAG, "onSplashAdLoadSuccess");
                // Showing happens only after a successful load; the following lines only log which
                // network, slot and price served the ad.
                mTTSplashAd.showAd(container);

                DLog.e(TAG, "adNetworkPlatformId: " + mTTSplashAd.getAdNetworkPlatformId());
                DLog.e(TAG, "adNetworkRitId：" + mTTSplashAd.getAdNetworkRitId());
                DLog.e(TAG, "preEcpm: " + mTTSplashAd.getPreEcpm());
            }

            //广告超时：即开屏广告加载超过设定的超时时间
            @Override
            public void onAdLoadTimeout() {
                loadFail(adNetworkSlotId,"gromore", "广告超时",true);
            }
        }, 3000);
    }

    /**
     * Callbacks to the screen hosting the splash. In this class onADTick and onADExposure come
     * only from the GDT path, and onAdFailed signals that no slot is left to try.
     */
    public interface OnSplashListener {
        /**
         * 广告点击
         */
        void onAdClick();

        /**
         * 广告销毁
         */
        void onAdDismissed();

        /**
         * 广告失败
         */
        void onAdFailed();

        /**
         * 广告曝光
         */
        void onAdPresent();

        /**
         * 广告倒计时
         *
         * @param millisUntilFinished
         */
        void onADTick(long millisUntilFinished);

        /**
         * 广告取消
         */
        void onCancel();

        void onADExposure();
    }
}
