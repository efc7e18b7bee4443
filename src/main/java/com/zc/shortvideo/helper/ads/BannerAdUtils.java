/*
 * Loads a requested number of banner ads for a page from several ad SDKs, hands them to a
 * listener, and later places a chosen ad's view into a layout. loadAd picks a slot for the page by
 * testing a random number against slot weights, falling back to the "banner" page, and then
 * dispatches by platform to one of three loaders. Each loader ends in loadSucceed or loadFail, and
 * both of these feed retry, which keeps trying other slots until enough ads are gathered or none
 * are left. The instance holds per-load state (target size, tried ids, gathered ads), so one
 * instance serves one load.
 */
package com.zc.shortvideo.helper.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.DLog;
import com.zz.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BannerAdUtils {
    private String TAG = "BannerAdUtils";
    private Context mContext;
    private OnAdLoadListener onAdLoadListener;
    private AdSlotInfo adSlotInfo = null;
    /**
     * Page key used to look up slots. It is replaced by "banner" when empty or when it has no
     * slots, and retry reuses it.
     */
    private String page;
    /**
     * Number of ads the caller wants; loading keeps going until allBannerInfos reaches it.
     */
    private int size = 0;
    /**
     * Holds the GDT banner being loaded so that its receive callback can hand the same view to
     * BannerAdInfo.
     */
    private UnifiedBannerView unifiedBannerView;
    /**
     * Slot ids already tried in this load, in order. Every success or failure that reaches retry
     * appends one, and the whole list is passed to the retry slot lookup.
     */
    private List<String> retryIds = new ArrayList<>();
    /**
     * Ads gathered so far across slots; it may be replaced by a subList view trimmed to size.
     */
    private List<BannerAdInfo> allBannerInfos = new ArrayList<>();

    public BannerAdUtils(Context context) {
        mContext=context;

    }

    /**
     * Builds a fresh instance on every call, so each load starts with empty retry and result
     * lists.
     */
    public synchronized static BannerAdUtils getInstance(Context context) {
        return new BannerAdUtils(context);
    }


    /**
     * Stores the request, resolves the slot list and starts the first load. When no slot is found,
     * failure is reported at once; otherwise results arrive later through the listener from the
     * SDK callbacks.
     */
    public void loadAd(String page,int size, OnAdLoadListener onAdLoadListener) {
        this.size=size;
        this.page=page;
        this.onAdLoadListener=onAdLoadListener;
        if (TextUtils.isEmpty(page)) {
            this.page="banner";
        }
        List<AdSlotInfo> list = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);
        if (list == null || list.size() == 0) {
            this.page="banner";
            list = AdSlotUtils.getInstance(mContext).getAdSlotUtils(this.page);
        }
        if (list != null && list.size() > 0) {
            // Selects the first slot whose slot_weight is greater than a random r in 0..99, so the
            // weights act as ascending cut-offs. With weights 30, 70, 100 and r = 45, the second
            // slot is chosen. If no weight exceeds r, adSlotInfo stays as it was (null on a fresh
            // instance) and the load fails below.
            Random random = new Random();
            int r = random.nextInt(100);
            DLog.d(TAG, "random: " + r);
            for (AdSlotInfo adSlotInfo : list) {
                if (r < adSlotInfo.slot_weight) {
                    this.adSlotInfo = adSlotInfo;
                    break;
                }
            }
        }
        if (adSlotInfo == null) {
            DLog.d(TAG, "loadFail: 未找到广告位");
            if (onAdLoadListener != null) {
                onAdLoadListener.onAdLoadFail();
            }
            return;
        }
        // An unknown platform goes through loadFail so that retry can try another slot.
        if ("toutiao".equals(adSlotInfo.slot_platform)) {
            loadTouTiaoBanner(adSlotInfo.slot_id);
        } else if ("toutiao_express".equals(adSlotInfo.slot_platform)) {
            loadTouTiaoExpressBanner(adSlotInfo.slot_id);
        } else if ("gdt".equals(adSlotInfo.slot_platform)) {
            loadGdt(adSlotInfo.slot_id);
        } else {
            loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
        }
    }

    public interface OnAdLoadListener {
        void onAdLoadSucceed(List<BannerAdInfo> ads);

        void onAdLoadFail();
    }


    /**
     * Adds one slot's ads to the running total. Once the total meets size, it trims any extras and
     * reports; otherwise it asks retry for another slot. For size 3 with one ad per slot, three
     * successful slots are needed before success is reported, unless retry runs out of slots
     * first.
     */
    private void loadSucceed(String platfrom, String slotId, List<BannerAdInfo> successAd) {
        DLog.d(TAG, "loadSucceed: page="+page+"|platform=" + platfrom + "|id=" + slotId + "|adSize=" + successAd.size());
        allBannerInfos.addAll(successAd);
        if (allBannerInfos.size() >= size) {
            if (allBannerInfos.size() > size) {
                // subList keeps a view of the first size entries; for example, 4 gathered with
                // size 3 keeps the first 3.
                allBannerInfos = allBannerInfos.subList(0, size);
            }
            if (onAdLoadListener != null) {
                onAdLoadListener.onAdLoadSucceed(allBannerInfos);
            }
        } else {
            retry(slotId);
        }
    }

    /**
     * Nothing is reported to the listener here; retry decides whether to try another slot or give
     * up.
     */
    private void loadFail(String platform, String slotId, String error) {
        DLog.d(TAG, "loadFail: page="+page+"|platform=" + platform + "|id=" + slotId + "|error=" + error);
        retry(slotId);
    }


    /**
     * Records the slot just tried, fetches retry candidates for the page given the ids tried so
     * far, and loads a uniformly random one while more ads are still needed. With no candidates
     * left, it reports what has been gathered: success with a partial list if any ads exist,
     * otherwise failure.
     */
    private void retry(String failSlotId) {
        retryIds.add(failSlotId);
        List<AdSlotInfo> slotInfos = AdSlotUtils.getInstance(mContext).getRetryAdSlotUtils(page, retryIds);
        if (slotInfos != null && slotInfos.size() > 0 && size>allBannerInfos.size()) {
            Random random = new Random();
            AdSlotInfo adSlotInfo = slotInfos.get(random.nextInt(slotInfos.size()));
            if (adSlotInfo != null) {
                if ("toutiao".equals(adSlotInfo.slot_platform)) {
                    loadTouTiaoBanner(adSlotInfo.slot_id);
                } else if ("toutiao_express".equals(adSlotInfo.slot_platform)) {
                    loadTouTiaoExpressBanner(adSlotInfo.slot_id);
                } else if ("gdt".equals(adSlotInfo.slot_platform)) {
                    loadGdt(adSlotInfo.slot_id);
                } else {
                    // An unknown platform recurses through loadFail, which appends its id and
                    // calls retry again.
                    loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
                }
                return;
            }
        }
        if (onAdLoadListener != null) {
            if (allBannerInfos!=null&&allBannerInfos.size()>0){
                onAdLoadListener.onAdLoadSucceed(allBannerInfos);
            }else {
                onAdLoadListener.onAdLoadFail();
            }
        }
    }

    /**
     * Requests a single classic banner from the Toutiao SDK. If the ad manager is missing, this
     * slot fails at once without calling the SDK.
     */
    private void loadTouTiaoBanner(final String slotId) {
        DLog.d(TAG, "loadTouTiaoBannerAd id: " + slotId);
        TTAdManager ttAdManager = MyApplication.getInstance().getTtAdManager();
        if (ttAdManager == null) {
            loadFail("toutiao", slotId, "广告插件加载失败");
            return;
        }
        final TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                // 是否支持DeepLink，true支持跳约定scheme协议下载地址
                .setSupportDeepLink(true)
                //期望图片的宽高
                .setImageAcceptedSize(600, 240).build();

        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int i, String s) {
                DLog.d(TAG, "loadTouTiaoExpressBanner fail: " + s);
                loadFail("toutiao", slotId, s);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                // A null ad counts as a failure so that the retry chain continues.
                if (ttBannerAd != null) {
                    List<BannerAdInfo> list=new ArrayList<>();
                    BannerAdInfo info=new BannerAdInfo();
                    info.isAd=true;
                    info.ttBannerAd=ttBannerAd;
                    list.add(info);
                    loadSucceed("toutiao", slotId, list);

                } else {
                    loadFail("toutiao", slotId, "广告数量为0");
                }
            }
        });
    }

    /**
     * Requests express banners sized to the full device width with height 0. Only the first
     * returned ad is kept, even if the list holds more.
     */
    private void loadTouTiaoExpressBanner(final String slotId) {
        DLog.d(TAG, "loadTouTiaoExpressBanner id: " + slotId);
        TTAdManager ttAdManager = MyApplication.getInstance().getTtAdManager();
        if (ttAdManager == null) {
            loadFail("toutiao_express", slotId, "广告插件加载失败");
            return;
        }
        final TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setAdCount(1)// 请求广告数量为1条
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(DeviceUtils.getDeviceWidth(mContext), 0)//固定宽
                //期望图片的宽高
                .setImageAcceptedSize(600, 240).build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && list.size() > 0) {
                    List<BannerAdInfo> ads=new ArrayList<>();
                    BannerAdInfo info=new BannerAdInfo();
                    info.isAd=true;
                    info.ttNativeExpressAd=list.get(0);
                    ads.add(info);
                    loadSucceed("toutiao_express", slotId, ads);
                } else {
                    loadFail("toutiao_express", slotId, "广告数量为0");
                }
            }

            @Override
            public void onError(int i, String s) {
                loadFail("toutiao_express", slotId, s);
            }
        });
    }


    /**
     * Creates a GDT banner view and starts its load; mContext must be an Activity because of the
     * cast. The view is stored in the field before loadAD runs, so onADReceive can wrap it.
     */
    private void loadGdt(final String slotId) {
        unifiedBannerView = new UnifiedBannerView((Activity) mContext, slotId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                loadFail("gdt", slotId, adError.getErrorCode()+"_"+adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                List<BannerAdInfo> ads=new ArrayList<>();
                BannerAdInfo info=new BannerAdInfo();
                info.isAd=true;
                info.gdtBannerView=unifiedBannerView;
                ads.add(info);
                loadSucceed("gdt", slotId, ads);
            }

            // The display-lifecycle callbacks are left empty; only receive and no-ad affect
            // loading.
            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        unifiedBannerView.setRefresh(0);
        unifiedBannerView.loadAD();
    }

    /**
     * Shows one ad in bannerLayout, using the first renderer present in this order: GDT view,
     * shanhu view, Toutiao banner view, Toutiao express view. The layout is cleared first so only
     * this ad remains. If info has none of these, the layout is left untouched.
     */
    public static void initView(Context mContext, BannerAdInfo info, ViewGroup bannerLayout) {
        if (bannerLayout!=null&&info!=null){
            if (info.gdtBannerView!=null){
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.removeAllViews();
                bannerLayout.addView(info.gdtBannerView);
            }else if (info.shanhuBannerView!=null){
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.removeAllViews();
                bannerLayout.addView(info.shanhuBannerView);
            }else if (info.ttBannerAd!=null&&info.ttBannerAd.getBannerView()!=null){
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.removeAllViews();
                bannerLayout.addView(info.ttBannerAd.getBannerView());
            }else if (info.ttNativeExpressAd!=null){
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.removeAllViews();
                bannerLayout.addView(info.ttNativeExpressAd.getExpressAdView());
                // The express view is added to the layout before render is called on the ad.
                info.ttNativeExpressAd.render();
            }
        }
    }
}
