/*
 * Loads and shows one full-screen video ad for a page. It picks a slot by weight and loads it from
 * Pangle or from GDT's unified interstitial. Failures go through loadFail and retry, which try a
 * random retry slot from AdSlotUtils until none remain and then report onAdFailed. A loaded ad is
 * returned as a FullVideoInfo, and show() plays it while routing playback events to an
 * OnFullViewShowListener. GDT callbacks read the show listener field, so show must be called on
 * the instance that loaded the ad for those events to arrive.
 */
package com.zc.shortvideo.helper.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FullVideoUtils {

    private String TAG = "FullVideoUtils";

    private Context mContext;

    private AdSlotInfo adSlotInfo = null;

    private List<String> retryIds = new ArrayList<>();

    private String page = "";

    /**
     * Kept in a field so the GDT receive callback can return this same object inside
     * FullVideoInfo.
     */
    private UnifiedInterstitialAD interstitialAD;

    private OnFullViewLoadListener onFullViewLoadListener;

    /**
     * Set only by show(). GDT callbacks read it, so events that fire before show() are not
     * forwarded.
     */
    private OnFullViewShowListener onFullViewShowListener;

    public FullVideoUtils(Context mContext) {
        this.mContext = mContext;
    }

    public synchronized static FullVideoUtils getInstance(Context mContext) {
        return new FullVideoUtils(mContext);

    }

    public void loadAd(String page, OnFullViewLoadListener onFullViewLoadListener) {

        this.onFullViewLoadListener = onFullViewLoadListener;
        this.page = page;
        if (TextUtils.isEmpty(page)) this.page = "full_video";
        // The weighted draw runs on every loadAd call, because there is no check for an already
        // chosen slot.
        List<AdSlotInfo> adSlotUtils = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);

        //该页面没有广告位，则使用默认页面的广告位
        if (adSlotUtils == null || adSlotUtils.size() == 0) {
            this.page = "full_video";
            adSlotUtils = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);
        }

        if (adSlotUtils != null && adSlotUtils.size() > 0) {
            // Takes the first slot whose slot_weight exceeds a 0..99 draw. For example, a draw of
            // 75 with weights 50 then 80 picks the second slot.
            int random = new Random().nextInt(100);
            DLog.d(TAG, "random: " + random);
            for (AdSlotInfo adSlotInfo : adSlotUtils) {
                if (random < adSlotInfo.slot_weight){
                    this.adSlotInfo = adSlotInfo;
                    break;
                }
            }

        }

        //没有找到合适的广告位
        if (adSlotInfo == null) {
            DLog.d(TAG, "loadFail: 未找到广告位");
            if (onFullViewLoadListener != null) onFullViewLoadListener.onAdFailed("未找到广告位");
            return;
        }

        if ("toutiao".equals(adSlotInfo.slot_platform)) {

            loadTouTiao(adSlotInfo.slot_id);

        } else if ("gdt".equals(adSlotInfo.slot_platform)) {

            loadGdt(adSlotInfo.slot_id);

        } else {
            // An unknown platform is handled like a load failure, so it is retried instead of
            // reported right away.
            loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
        }

    }

    private void loadFail(String platform, String id, String error) {
        DLog.d(TAG, "loadFail: page=" + page + "|platform=" + platform + "|id=" + id + "|error=" + error);
        retry(id);
    }

    private void retry(String id) {

        // Failed ids build up for the life of the instance, and the full list goes to AdSlotUtils
        // on each retry.
        retryIds.add(id);

        List<AdSlotInfo> adSlotUtils = AdSlotUtils.getInstance(mContext).getRetryAdSlotUtils(page, retryIds);

        if (adSlotUtils != null && adSlotUtils.size() > 0) {

            // Retry slots are picked uniformly at random, not by weight.
            AdSlotInfo adSlotInfo = adSlotUtils.get(new Random().nextInt(adSlotUtils.size()));
            if (adSlotInfo != null) {

                if ("toutiao".equals(adSlotInfo.slot_platform)) {

                    loadTouTiao(adSlotInfo.slot_id);

                } else if ("gdt".equals(adSlotInfo.slot_platform)) {

                    loadGdt(adSlotInfo.slot_id);

                } else {
                    loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
                }
                return;
            }

        }


        //没有合适的广告位了 回调失败
        DLog.v(TAG, "onAdFailed");
        if (onFullViewLoadListener != null) onFullViewLoadListener.onAdFailed("没有合适的广告位了");

    }

    /**
     * Builds its own instance and shows the ad as soon as it loads, with no show listener. Load
     * failures are ignored. The Activity also serves as the load context, which loadGdt requires.
     */
    public static void loadAndShowAd(final Activity context, String page) {

        FullVideoUtils fullVideoUtils = new FullVideoUtils(context);

        fullVideoUtils.loadAd(page, new OnFullViewLoadListener() {
            @Override
            public void onAdFailed(String message) {

            }

            @Override
            public void onADLoad(FullVideoInfo info) {

                fullVideoUtils.show(context, info, null);

            }
        });

    }

    private void loadTouTiao(final String idNative) {

        DLog.d(TAG, "loadTouTiao id: " + idNative);
        TTAdManager mTTAdManager = MyApplication.getInstance().getTtAdManager();//get TTAdManager object
        if (mTTAdManager == null) {
            loadFail("toutiao", idNative, "广告插件加载失败");
            return;
        }
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(mContext);
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(idNative)//穿山甲代码位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        mTTAdNative.loadFullScreenVideoAd(mAdSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                loadFail("toutiao", idNative, i + "_" + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                DLog.d(TAG, "showFullVideoAd onFullScreenVideoAdLoad");
                // A null ad is handled like a failed load and retried.
                if (ttFullScreenVideoAd != null) {

                    FullVideoInfo info = new FullVideoInfo();
                    info.ttFullScreenVideoAd = ttFullScreenVideoAd;

                    if (onFullViewLoadListener != null) onFullViewLoadListener.onADLoad(info);
                } else {
                    loadFail("toutiao", idNative, "广告数量为0");
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {
                DLog.d(TAG, "showFullVideoAd onFullScreenVideoCached");
            }
        });

    }

    private void loadGdt(String idNative) {

        // The context must be an Activity because it is cast for the GDT constructor, and any
        // other Context type throws ClassCastException.
        interstitialAD = new UnifiedInterstitialAD((Activity) mContext, idNative, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                DLog.d(TAG, "showFullVideoAd onADReceive");

                FullVideoInfo info = new FullVideoInfo();
                info.interstitialAD = interstitialAD;

                if (onFullViewLoadListener != null) onFullViewLoadListener.onADLoad(info);

            }

            @Override
            public void onVideoCached() {
                DLog.d(TAG, "showFullVideoAd onVideoCached");
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onNoAD(AdError adError) {
                DLog.d(TAG, "showFullVideoAd onNoAD");
                loadFail("gdt", idNative, adError.getErrorCode() + "_" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                DLog.d(TAG, "showFullVideoAd onADOpened");
            }

            @Override
            public void onADExposure() {
                DLog.d(TAG, "showFullVideoAd onADExposure");
                // This and the following show events are forwarded only if show() has already
                // stored a listener.
                if (onFullViewShowListener != null) onFullViewShowListener.onAdShow();

            }

            @Override
            public void onADClosed() {
                DLog.d(TAG, "showFullVideoAd onADClosed");
                if (onFullViewShowListener != null) onFullViewShowListener.onAdClose();

            }

            @Override
            public void onADClicked() {
                DLog.d(TAG, "showFullVideoAd onADClicked");
                if (onFullViewShowListener != null) onFullViewShowListener.onAdClicked();
            }

            @Override
            public void onADLeftApplication() {
                DLog.d(TAG, "showFullVideoAd onADLeftApplication");
                if (onFullViewShowListener != null) onFullViewShowListener.onVideoComplete();
            }
        });

        interstitialAD.loadFullScreenAD();

    }

    /**
     * Stores the show listener first so that GDT callbacks raised while showing can reach it. For
     * Pangle, a new interaction listener is attached just before showing, mapping bar clicks to
     * onAdClicked and ignoring skips. If both ads are set, Pangle is shown, and a null info does
     * nothing.
     */
    public void show(Activity activity, FullVideoInfo info, final OnFullViewShowListener onFullViewShowListener) {

        this.onFullViewShowListener = onFullViewShowListener;

        if (info != null) {

            if (info.ttFullScreenVideoAd != null) {

                info.ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        DLog.d(TAG, "showFullVideoAd onAdShow");
                        if (onFullViewShowListener != null) onFullViewShowListener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        DLog.d(TAG, "showFullVideoAd onAdVideoBarClick");
                        if (onFullViewShowListener != null) onFullViewShowListener.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        DLog.d(TAG, "showFullVideoAd onAdClose");
                        if (onFullViewShowListener != null) onFullViewShowListener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        DLog.d(TAG, "showFullVideoAd onVideoComplete");
                        if (onFullViewShowListener != null) onFullViewShowListener.onVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        DLog.d(TAG, "showFullVideoAd onSkippedVideo");
                    }
                });

                info.ttFullScreenVideoAd.showFullScreenVideoAd(activity);

            } else if (info.interstitialAD != null) {

                info.interstitialAD.showFullScreenAD(activity);

            }

        }

    }

    /**
     * Receives the load outcome, and onAdFailed carries a short reason string.
     */
    public interface OnFullViewLoadListener {

        void onAdFailed(String message);

        void onADLoad(FullVideoInfo ad);
    }

    /**
     * Playback events from either platform, passed through after show().
     */
    public interface OnFullViewShowListener {

        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onVideoComplete();

    }

}
