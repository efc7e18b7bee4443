/*
 * Loads draw-style native feed ads for a page. It picks one configured slot by weight and requests
 * ads from the Pangle express SDK or the GDT SDK, depending on the slot's platform. loadAd stores
 * the page, count and listener in fields that the SDK callbacks read later, so each instance
 * serves one request at a time. On any failure, loadFail logs and passes the slot id to retry,
 * which asks AdSlotUtils for the page's retry slots given all ids tried so far and loads a random
 * one. Success delivers wrapped ads through onAdLoadSucceed, and running out of slots ends in
 * onAdLoadFail.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrawNativeAdUtils {

    private String TAG = "DrawNativeAdUtils";

    private Context mContext;
    private int size;

    /**
     * Slot chosen by weight. Once set it is kept, so a later loadAd call on the same instance
     * skips the weighted draw and reuses this slot.
     */
    private AdSlotInfo adSlotInfo = null;

    private String page = "";

    private DrawNativeAdUtils.OnAdLoadListener onAdLoadListener;

    /**
     * Every slot id that has failed on this instance, in order. It only grows, and each retry
     * passes the whole list to AdSlotUtils.
     */
    private List<String> retryIds = new ArrayList<>();

    public DrawNativeAdUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns a fresh instance on each call, so fields such as retryIds and adSlotInfo are never
     * shared between callers.
     */
    public synchronized static DrawNativeAdUtils getInstance(Context mContext) {
        return new DrawNativeAdUtils(mContext);

    }

    public void loadAd(String page, int size, DrawNativeAdUtils.OnAdLoadListener onAdLoadListener) {

        this.size = size;
        this.page = page;
        this.onAdLoadListener = onAdLoadListener;

        // An empty or null page falls back to the default page key before the slot lookup.
        if (TextUtils.isEmpty(page)) this.page = "draw_native";

        if (adSlotInfo == null) {

            List<AdSlotInfo> adSlotUtils = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);
            //该页面没有广告位，则使用默认页面的广告位
            if (adSlotUtils == null || adSlotUtils.size() == 0) {
                this.page = "draw_native";
                adSlotUtils = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);
            }

            if (adSlotUtils != null && adSlotUtils.size() > 0) {
                // Draws 0..99 and takes the first slot whose slot_weight is above it. For example,
                // a draw of 42 with weights 30 then 60 skips the first slot and picks the second.
                // If no weight exceeds the draw, no slot is chosen and the request fails below.
                int random = new Random().nextInt(100);
                DLog.d(TAG, "random: " + random);
                for (AdSlotInfo adSlotInfo : adSlotUtils) {
                    if (random < adSlotInfo.slot_weight){
                        this.adSlotInfo = adSlotInfo;
                        break;
                    }
                }

            }

        }

        //没有找到合适的广告位
        if (adSlotInfo == null) {
            DLog.d(TAG, "loadFail: 未找到广告位");
            onAdLoadListener.onAdLoadFail();
            return;
        }

        if ("toutiao_express".equals(adSlotInfo.slot_platform)) {

            loadTouTiaoExpressListAd(adSlotInfo.slot_id);

        } else if ("gdt".equals(adSlotInfo.slot_platform)) {

            loadGdt(adSlotInfo.slot_id);

        } else {
            // An unknown platform is handled like a load failure, so it goes through retry instead
            // of ending the request.
            loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
        }

    }

    private void loadFail(String platform, String id, String error) {
        DLog.d(TAG, "loadFail: page=" + page + "|platform=" + platform + "|id=" + id + "|error=" + error);
        retry(id);
    }

    private void retry(String id) {

        retryIds.add(id);

        // Uses this.page, which loadAd may have switched to the default key, so retries look in
        // the same page the first slot came from.
        List<AdSlotInfo> adSlotUtils = AdSlotUtils.getInstance(mContext).getRetryAdSlotUtils(page, retryIds);

        if (adSlotUtils != null && adSlotUtils.size() > 0) {

            // Retry slots are picked uniformly at random, not by weight.
            AdSlotInfo adSlotInfo = adSlotUtils.get(new Random().nextInt(adSlotUtils.size()));
            if (adSlotInfo != null) {

                if ("toutiao_express".equals(adSlotInfo.slot_platform)) {

                    loadTouTiaoExpressListAd(adSlotInfo.slot_id);
                } else if ("gdt".equals(adSlotInfo.slot_platform)) {

                    loadGdt(adSlotInfo.slot_id);

                } else {
                    loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
                }
                return;
            }

        }

        //没有合适的广告位了 回调失败
        if (onAdLoadListener != null) onAdLoadListener.onAdLoadFail();

    }

    /**
     * 头条加载信息流模板广告
     *
     * @param idNative id
     */
    private void loadTouTiaoExpressListAd(final String idNative) {

        DLog.d(TAG, "loadTouTiaoExpressListAd id: " + idNative);
        TTAdManager mTTAdManager = MyApplication.getInstance().getTtAdManager();//get TTAdManager object
        if (mTTAdManager == null) {
            loadFail("toutiao_express", idNative, "广告插件加载失败");
            return;
        }
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(mContext);
        // Width is screen pixels minus 30, then converted to dp. For example, a 1080 px wide
        // screen gives 1050 px before conversion.
        int dp = DeviceUtils.getDeviceWidth(mContext) - 30;//计算间距
        dp = DPUtils.px2dp(mContext, dp);
        int dpHeight = DeviceUtils.getDeviceHeight(mContext);
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(idNative)//穿山甲代码位id
                .setSupportDeepLink(true)
                .setAdCount(size)
                .setImageAcceptedSize(720, 1280)//单位像素
                .setExpressViewAcceptedSize(dp, 0)//广告渲染尺寸，高度传0
                .build();
        //调用feed广告异步请求接口
        mTTAdNative.loadExpressDrawFeedAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                loadFail("toutiao_express", idNative, s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                DLog.d(TAG, "loadTouTiaoExpressListAd onNativeExpressAdLoad: " + ads.size());

                // An empty result counts as a failure and is retried, not reported as an empty
                // success.
                if (ads.size() > 0) {
                    List<DrawNativeAdInfo> drawNativeAdInfos = new ArrayList<>();
                    for (TTNativeExpressAd ttNativeExpressAd : ads) {
                        DrawNativeAdInfo info = new DrawNativeAdInfo();
                        info.ttNativeExpressAd = ttNativeExpressAd;
                        drawNativeAdInfos.add(info);
                    }
                    onAdLoadListener.onAdLoadSucceed(drawNativeAdInfos);
                    return;
                }

                loadFail("toutiao_express", idNative, "广告数量为0");

            }
        });

    }

    /**
     * 广点通 信息流广告
     *
     * @param idNative id
     */
    private void loadGdt(String idNative) {

        DLog.d(TAG, "loadGdt id: " + idNative);

        int width = DeviceUtils.getDeviceWidth(mContext);
        // Ad views are as wide as the screen in pixels, and the -2 height lets the SDK size them.
        NativeExpressAD mAdManager = new NativeExpressAD(mContext, new ADSize(width, -2), idNative, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                loadFail("gdt", idNative, adError.getErrorCode() + "_" + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                DLog.d(TAG, "loadTouTiaoExpressListAd onNativeExpressAdLoad: " + list.size());

                if (list.size() > 0) {

                    List<DrawNativeAdInfo> drawNativeAdInfos = new ArrayList<>();

                    for (NativeExpressADView nativeExpressADView : list) {

                        DrawNativeAdInfo info = new DrawNativeAdInfo();
                        info.gdtNativeExpressAdView = nativeExpressADView;
                        //每条广告单独创建容器
                        ViewGroup adContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_gdt_ad, null);
                        info.adConstainer = adContainer;
                        drawNativeAdInfos.add(info);

                    }

                    onAdLoadListener.onAdLoadSucceed(drawNativeAdInfos);
                    return;
                }

                loadFail("gdt", idNative, "广告数量为0");

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });

        // Asks for size ads. Results arrive in onADLoaded or onNoAD above, which both read fields
        // set by loadAd.
        mAdManager.loadAD(size);

    }

    /**
     * Receives the outcome of one loadAd request.
     */
    public interface OnAdLoadListener {
        void onAdLoadSucceed(List<DrawNativeAdInfo> drawNativeAdInfos);

        void onAdLoadFail();

        void onClick();
    }

}
