/*
 * Picks one interstitial ad slot for a page, loads it from one of three ad SDKs, and later shows
 * the loaded ad. loadAd gets the page's slots from AdSlotUtils, draws one by weight, and
 * dispatches on slot_platform to loadTouTiao, loadTouTiaoExpress or loadGdt. On success, each
 * loader wraps the ad in a ChaPingInfo and passes it to the stored OnInteractionLoadListener.
 * Every failure goes through loadFail and retry, which keep trying other slots until none remain.
 * The static show displays whichever ad the ChaPingInfo holds and forwards click, show and dismiss
 * events.
 */
package com.zc.shortvideo.helper.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChaPingUtils {
    private String TAG = ChaPingUtils.class.getSimpleName();

    private Context mContext;
    /**
     * Slot chosen by loadAd; it stays null when no slot's weight is above the random draw, and the
     * load then ends with onAdFailed.
     */
    private AdSlotInfo adSlotInfo = null;
    /**
     * Ids of slots that failed during this instance's load attempts; it only grows, so each later
     * retry lookup receives every earlier failure.
     */
    private List<String> retryIds = new ArrayList<>();
    private OnInteractionLoadListener onInteractionLoadListener;
    /**
     * Kept in a field so the gdt load callback can hand this same object to ChaPingInfo.
     */
    private UnifiedInterstitialAD interstitialAD;
    private String page;

    public ChaPingUtils(Context context) {
        mContext = context;
    }

    /**
     * Despite the name, each call builds a new instance, so per-load state such as page and
     * retryIds is never shared between loads.
     */
    public synchronized static ChaPingUtils getInstance(Context context) {
        return new ChaPingUtils(context);
    }

    /**
     * Results come back through the listener from SDK callbacks, not as a return value.
     */
    public void loadAd(String page, OnInteractionLoadListener onInteractionLoadListener) {
        this.page = page;
        this.onInteractionLoadListener = onInteractionLoadListener;
        if (TextUtils.isEmpty(this.page)) {
            this.page = "chaping";
        }
        // A page with no configured slots falls back to the default chaping slots, and page then
        // stays chaping for later retry lookups too.
        List<AdSlotInfo> adSlotUtils = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);
        if (adSlotUtils == null || adSlotUtils.size() == 0) {
            this.page = "chaping";
            adSlotUtils = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);
        }
        if (adSlotUtils != null && adSlotUtils.size() > 0) {
            //根据权重选择要请求的广告位
            Random random = new Random();
            // The draw in 0..99 is compared with each slot's slot_weight in list order, and the
            // first slot whose weight is greater wins; for example, with weights 30, 70 and 100, a
            // draw of 40 skips the first slot and picks the second. A draw that no weight exceeds
            // leaves adSlotInfo null.
            int randomWeight = random.nextInt(100);
            DLog.d(TAG, "random: " + randomWeight);
            for (AdSlotInfo adSlotInfo : adSlotUtils) {
                if (randomWeight < adSlotInfo.slot_weight) {
                    this.adSlotInfo = adSlotInfo;
                    break;
                }
            }
        }

        if (adSlotInfo == null) {
            DLog.d(TAG, "loadFail: 未找到广告位");
            if (onInteractionLoadListener != null) {
                onInteractionLoadListener.onAdFailed("未找到广告位");
            }
            return;
        }
        // Platform strings must match exactly; any other value counts as a failure and enters the
        // retry path.
        if ("toutiao".equals(adSlotInfo.slot_platform)) {
            loadTouTiao(adSlotInfo.slot_id);
        } else if ("toutiao_express".equals(adSlotInfo.slot_platform)) {
            loadTouTiaoExpress(adSlotInfo.slot_id);
        } else if ("gdt".equals(adSlotInfo.slot_platform)) {
            loadGdt(adSlotInfo.slot_id);
        } else {
            loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
        }
    }

    /**
     * Every failure, whether from an SDK callback or a missing SDK manager, is logged and then
     * handed to retry with the failed slot id.
     */
    private void loadFail(String platform, String id, String msg) {
        DLog.d(TAG, "loadFail: page=" + page + "|platform=" + platform + "|id=" + id + "|error=" + msg);
        retry(id);
    }

    private void retry(String slotId) {
        // The failed id is recorded before the lookup, so getRetryAdSlotUtils receives it along
        // with all earlier failures for this page.
        retryIds.add(slotId);
        List<AdSlotInfo> adSlotUtils = AdSlotUtils.getInstance(mContext).getRetryAdSlotUtils(page, retryIds);
        if (adSlotUtils != null && adSlotUtils.size() > 0) {
            // Retries pick uniformly among the returned slots and ignore slot_weight.
            int index = new Random().nextInt(adSlotUtils.size());
            AdSlotInfo adSlotInfo = adSlotUtils.get(index);
            if (adSlotInfo != null) {
                //开始重试
                if ("toutiao".equals(adSlotInfo.slot_platform)) {
                    loadTouTiao(adSlotInfo.slot_id);
                } else if ("toutiao_express".equals(adSlotInfo.slot_platform)) {
                    loadTouTiaoExpress(adSlotInfo.slot_id);
                } else if ("gdt".equals(adSlotInfo.slot_platform)) {
                    loadGdt(adSlotInfo.slot_id);
                } else {
                    // An unsupported platform fails at once and recurses into retry with one more
                    // id recorded; the chain ends when the lookup returns an empty list.
                    loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
                }
                return;
            }
        }
        // Reached when no retry candidates remain or the chosen candidate entry is null.
        DLog.v(TAG, "onAdFailed");
        if (onInteractionLoadListener != null) {
            onInteractionLoadListener.onAdFailed("没有合适的广告位了");
        }
    }

    private void loadTouTiao(final String id) {
        DLog.d(TAG, "loadTouTiao id: " + id);
        // A null manager means the SDK is not available; it is handled like a load error so that
        // another slot is tried.
        TTAdManager ttAdManager = MyApplication.getInstance().getTtAdManager();
        if (ttAdManager == null) {
            loadFail("toutiao", id, "广告插件加载失败");
            return;
        }
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 600)
                .build();
        //请求广告
        ttAdManager.createAdNative(mContext).loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFail("toutiao", id, message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // A null ad counts as a failure, so the retry path still runs.
                if (ttInteractionAd != null) {
                    ChaPingInfo info = new ChaPingInfo();
                    info.platfrom = "toutiao";
                    info.ttInteractionAd = ttInteractionAd;
                    if (onInteractionLoadListener != null) {
                        onInteractionLoadListener.onADLoad(info);
                    }
                } else {
                    loadFail("toutiao", id, "广告数量为0");

                }
            }
        });
    }

    private void loadTouTiaoExpress(final String id) {
        DLog.d(TAG, "loadTouTiaoExpress id: " + id);
        TTAdManager ttAdManager = MyApplication.getInstance().getTtAdManager();
        if (ttAdManager == null) {
            loadFail("toutiao_express", id, "广告插件加载失败");
            return;
        }
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize(320, 320) //期望模板广告view的size
                .setImageAcceptedSize(600, 320)
                .build();
        //请求广告
        ttAdManager.createAdNative(mContext).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFail("toutiao_express", id, code + "_" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used, which matches setAdCount(1).
                if (ads != null && ads.size() > 0) {
                    DLog.d(TAG, "loadTouTiaoExpress onNativeExpressAdLoad: " + ads.size());
                    ChaPingInfo info = new ChaPingInfo();
                    info.platfrom = "toutiao_express";
                    info.ttNativeExpressAd = ads.get(0);
                    if (onInteractionLoadListener != null) {
                        onInteractionLoadListener.onADLoad(info);
                    }
                } else {
                    loadFail("toutiao_express", id, "广告数量为0");
                }
            }
        });

    }

    private void loadGdt(final String id) {
        // The context is cast to Activity, so a gdt slot needs this instance to be built with an
        // Activity context.
        interstitialAD = new UnifiedInterstitialAD((Activity) mContext, id, new UnifiedInterstitialADListener() {
            // The ad is handed over as soon as its data arrives, before any video caching or
            // render callback.
            @Override
            public void onADReceive() {
                //获取广告数据成功后，把插屏广告交给回调
                ChaPingInfo info = new ChaPingInfo();
                info.platfrom = "gdt";
                info.interstitialAD = interstitialAD;
                if (onInteractionLoadListener != null) {
                    onInteractionLoadListener.onADLoad(info);
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError error) {
                // The error code and message are joined as code_message to form the logged failure
                // reason.
                loadFail("gdt", id, error.getErrorCode() + "_" + error.getErrorMsg());
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
        // Loading starts only after the listener is attached; the result arrives through
        // onADReceive or onNoAD.
        interstitialAD.loadAD();
    }

    /**
     * Checks the toutiao interstitial first, then the express ad, then the gdt ad, and shows the
     * first one that is set; a null info does nothing. The show listener may be null and is
     * checked before each event.
     */
    public static void show(Activity mActivity, ChaPingInfo chaPingInfo, OnInteractionShowListener onInteractionShowListener) {
        if (chaPingInfo == null) {
            return;
        }
        if (chaPingInfo.ttInteractionAd != null) {
            chaPingInfo.ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (onInteractionShowListener != null) {
                        onInteractionShowListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow() {
                    if (onInteractionShowListener != null) {
                        onInteractionShowListener.onAdShow();
                    }
                }

                @Override
                public void onAdDismiss() {
                    if (onInteractionShowListener != null) {
                        onInteractionShowListener.onAdDismissed();
                    }
                }
            });
            chaPingInfo.ttInteractionAd.showInteractionAd(mActivity);

        } else if (chaPingInfo.ttNativeExpressAd != null) {
            chaPingInfo.ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    if (onInteractionShowListener != null) {
                        onInteractionShowListener.onAdDismissed();
                    }
                }

                @Override
                public void onAdClicked(View view, int i) {
                    if (onInteractionShowListener != null) {
                        onInteractionShowListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    if (onInteractionShowListener != null) {
                        onInteractionShowListener.onAdShow();
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {

                }

                // The express ad is displayed only after rendering succeeds; if rendering fails,
                // it stays unshown.
                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    // 渲染成功后展示插屏
                    chaPingInfo.ttNativeExpressAd.showInteractionExpressAd(mActivity);
                }
            });
            // render() leads to onRenderSuccess or onRenderFail, so the listener has to be set
            // before this call.
            chaPingInfo.ttNativeExpressAd.render();
        } else if (chaPingInfo.interstitialAD != null) {
            // The gdt ad is shown directly, and the show listener gets no events from this path.
            chaPingInfo.interstitialAD.show(mActivity);
        }
    }

    /**
     * onAdFailed receives a readable reason; onADLoad receives a ChaPingInfo with platfrom and
     * exactly one ad field set by this class's loaders.
     */
    public interface OnInteractionLoadListener {
        public void onAdFailed(String error);

        public void onADLoad(ChaPingInfo info);
    }

    public interface OnInteractionShowListener {
        public void onAdClicked();

        public void onAdShow();

        public void onAdDismissed();
    }
}
