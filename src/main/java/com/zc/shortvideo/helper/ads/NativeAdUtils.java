/*
 * Loads a requested number of native express ads for a page, choosing an ad slot by weight and
 * falling back to other slots until enough ads arrive or none remain. loadAd picks a slot from
 * AdSlotUtils for the page, or from the "native" list when the page has none. It then dispatches
 * on slot_platform to the ByteDance or GDT loader. Each loader wraps every returned ad in a
 * NativeAdInfo and reports through loadSucceed or loadFail. Those methods accumulate into
 * allNativeAdList and call retry, which picks another slot. The listener finally receives whatever
 * was collected, or a failure when nothing was.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.view.LayoutInflater;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdUtils {

     private String TAG = "NativeAdUtils";

     /**
      * Chosen at most once per instance: later loadAd calls on the same object skip the weighted
      * draw and reuse this slot.
      */
     private AdSlotInfo adSlotInfo = null;
     private OnAdLoadListener onAdLoadListener;
     private LayoutInflater layoutInflater;
     private Context mContext;
     private int size = 0;
     private String page = "";
     /**
      * Slot ids already tried; it is only appended to, so it grows across every load made with
      * this instance.
      */
     private List<String> retryIds = new ArrayList<>();
     private List<NativeAdInfo> allNativeAdList = new ArrayList<>();
     private AdSize adSize;

     /**
      * Despite the name, each call builds a new object, so callers never share load state.
      */
     public static synchronized NativeAdUtils getInstance(Context context) {
          return new NativeAdUtils(context);
     }

     public NativeAdUtils(Context context) {
          this.mContext = context;
          layoutInflater = (LayoutInflater) context
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }

     public void loadAd(int size, String page, OnAdLoadListener onAdLoadListener) {
          loadAd(size, page,null, onAdLoadListener);
     }

     public void loadAd(int size, String page, AdSize adSize, OnAdLoadListener onAdLoadListener) {
          this.adSize = adSize;
          // A fresh list per load, so ads from an earlier load on this instance are not counted
          // toward the new size.
          this.allNativeAdList = new ArrayList<>();
          this.size = size;
          this.page = page;
          this.onAdLoadListener = onAdLoadListener;
          if (this.adSlotInfo == null){
               List<AdSlotInfo> list = AdSlotUtils.getInstance(mContext).getAdSlotUtils(page);
               if (list == null || list.size() == 0){
                    list = AdSlotUtils.getInstance(mContext).getAdSlotUtils("native");
               }
               if (list != null && list.size() > 0){
                    // The draw is 0 to 99, and the first slot in list order whose slot_weight
                    // exceeds it wins, so weights act as cumulative thresholds. For example,
                    // weights 30 and 100 pick the first slot for draws 0 to 29 and the second for
                    // 30 to 99. If no weight exceeds the draw, no slot is chosen and the load
                    // fails below.
                    int random = new Random().nextInt(100);
                    DLog.d(TAG, "random: " + random);
                    for (AdSlotInfo info : list){
                         if (random < info.slot_weight){
                              this.adSlotInfo = info;
                              break;
                         }
                    }
               }
          }
          if (this.adSlotInfo == null){
               DLog.d(TAG, "loadFail: 未找到广告位");
               onAdLoadListener.onAdLoadFail();
              return;
          }

          if ("toutiao_express".equals(adSlotInfo.slot_platform)) {
               loadTouTiaoExpressListAd(adSlotInfo.slot_id, size);
               return;
          }
          if ("gdt".equals(adSlotInfo.slot_platform)) {
          loadGdt(adSlotInfo.slot_id, size);
          return;
      }

      // An unknown platform is routed through loadFail so the retry path can still try a different
      // slot.
      loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
     }

     /**
      * Appends the batch; once the total reaches size it is cut down to size and reported.
      * Otherwise another slot is tried for the rest. For example, with size 3, a first batch of 2
      * triggers a retry, and a second batch of 2 gives 4, trimmed to the first 3.
      */
     private void loadSucceed(String platForm, String adId, List<NativeAdInfo> nativeAdList) {
          DLog.d(TAG, "loadSucceed: page=" + page+ "|platform=" + platForm + "|id=" + adId + "|adSize=" + nativeAdList.size());
          allNativeAdList.addAll(nativeAdList);
          if (allNativeAdList.size() >= size){
               if (allNativeAdList.size() > size){
                    allNativeAdList = allNativeAdList.subList(0, size);
               }
               if (onAdLoadListener != null){
                    onAdLoadListener.onAdLoadSucceed(allNativeAdList);
               }
          }else {
               retry(adId);
          }
     }

     private void loadFail(String platForm, String adId, String erorr){
          DLog.d(TAG, "loadFail: page=" + page+ "|platform=" + platForm + "|id=" + adId + "|error=" + erorr);
          retry(adId);
     }

     /**
      * Records the failed or short slot, then asks AdSlotUtils for retry candidates given the ids
      * tried so far, first for the page and then for "native". One candidate is chosen uniformly
      * at random rather than by weight. The retry requests the full size again; loadSucceed trims
      * any excess.
      */
     private void retry(String adId){
          retryIds.add(adId);
          List<AdSlotInfo> list = AdSlotUtils.getInstance(mContext).getRetryAdSlotUtils(page, retryIds);
          if (list == null || list.size() == 0){
               list = AdSlotUtils.getInstance(mContext).getRetryAdSlotUtils("native", retryIds);
          }
          // The size check stops retrying once enough ads are held, so the method falls through to
          // the final report.
          if (list != null && list.size() > 0 && size > allNativeAdList.size()){
               AdSlotInfo adSlotInfo = list.get(new Random().nextInt(list.size()));
               if (adSlotInfo != null){
                    if ("toutiao_express".equals(adSlotInfo.slot_platform)) {
                         loadTouTiaoExpressListAd(adSlotInfo.slot_id, size);
                         return;
                    }

                    if ("gdt".equals(adSlotInfo.slot_platform)) {
                    loadGdt(adSlotInfo.slot_id, size);
                    return;
                }

                loadFail(adSlotInfo.slot_platform, adSlotInfo.slot_id, "未支持的广告位");
                    return;
               }
          }
          // Reached when no further slot is available: a partial list still counts as success, and
          // only an empty result reports failure.
          if (onAdLoadListener != null){
               if (allNativeAdList != null && allNativeAdList.size() > 0){
                    onAdLoadListener.onAdLoadSucceed(allNativeAdList);
               }else {
                    onAdLoadListener.onAdLoadFail();
               }
          }
     }

     /**
      * @param adId  广告位id
      */
     private void loadTouTiaoExpressListAd(final String adId, final int size) {
          DLog.d(TAG, "loadTouTiaoExpressListAd id: " + adId);
          TTAdManager ttAdManager = MyApplication.getInstance().getTtAdManager();
          if (ttAdManager == null){
               loadFail("toutiao_express", adId, "广告插件加载失败");
              return;
          }
          TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);
          // The default width converts the screen width minus 30 pixels to dp. The page overrides
          // replace it, and adSize, checked last, takes precedence over both.
          int width = DPUtils.px2dp(mContext, DeviceUtils.getDeviceWidth(mContext) - 30);
          if ("sign".equals(page) || "lucky_coin".equals(page)){
              width = 330;
          }
          if ("task_succeed".equals(page)){
               width = 310;
          }
          if (adSize != null){
               width = adSize.width;
          }
          //创建广告请求参数AdSlot
          final AdSlot adSlot = new AdSlot.Builder()
                  .setCodeId(adId)
                  .setSupportDeepLink(true)
                  .setAdCount(size)
                  .setImageAcceptedSize(640, 320)
                  .setExpressViewAcceptedSize(width, 0)
                  .build();
          //请求广告，将回调的广告封装为NativeAdInfo
          mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
               @Override
               public void onError(int code, String message) {
                    loadFail("toutiao_express", adId, message);
               }

               @Override
               public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A call with an empty list is treated as a failure so that retry can try
                    // another slot.
                    if (ads.size() > 0) {
                         List<NativeAdInfo> adsList = new ArrayList<>();
                         for (int a = 0; a < ads.size(); a++){
                              TTNativeExpressAd ttNativeExpressAd = ads.get(a);
                              // Caps the wrapped ads at size even if the SDK returns more than
                              // requested.
                              if (adsList.size() < size) {
                                   NativeAdInfo nativeAdInfo = new NativeAdInfo(mContext);
                                   nativeAdInfo.adPlatform = "toutiao_express";
                                   nativeAdInfo.page = page;
                                   nativeAdInfo.ttNativeExpressAd = ttNativeExpressAd;
                                   nativeAdInfo.adViewGroup = new AdViewGroup(mContext);
                                   adsList.add(nativeAdInfo);
                              }
                         }
                         loadSucceed("toutiao_express", adId, adsList);
                         return;
                    }
                    loadFail("toutiao_express", adId, "广告数量为0");
               }
          });
     }

     private void loadGdt(final String adId, final int size) {
          // Uses a 10-pixel margin instead of 30, and unlike the ByteDance path has no override
          // for "task_succeed".
          int width = DPUtils.px2dp(mContext, DeviceUtils.getDeviceWidth(mContext) - 10);
          if ("sign".equals(page) || "lucky_coin".equals(page)){
               width = 330;
          }
          if (adSize != null){
               width = adSize.width;
          }
          // The width is fixed and the height is left to the SDK through ADSize.AUTO_HEIGHT.
          NativeExpressAD nativeExpressAD = new NativeExpressAD(mContext, new ADSize(width, ADSize.AUTO_HEIGHT), adId, new NativeExpressAD.NativeExpressADListener() {
               @Override
               public void onNoAD(AdError error) {
                    loadFail("gdt", adId, error.getErrorCode() + "_" + error.getErrorMsg());
               }

               @Override
               public void onADLoaded(List<NativeExpressADView> list) {
                    // A null or empty list is reported as a failure with the text "404_no ad" so
                    // the retry path continues.
                    if (list != null && list.size() > 0) {
                         List<NativeAdInfo> adsList = new ArrayList<>();
                         for (int a = 0; a < list.size(); a++){
                              NativeExpressADView expressADView = list.get(a);
                              if (adsList.size() < size) {
                                   NativeAdInfo nativeAdInfo = new NativeAdInfo(mContext);
                                   nativeAdInfo.adPlatform = "gdt";
                                   nativeAdInfo.page = page;
                                   nativeAdInfo.gdtNativeExpressADView = expressADView;
                                   nativeAdInfo.adViewGroup = new AdViewGroup(mContext);
                                   adsList.add(nativeAdInfo);
                              }
                         }
                         loadSucceed("gdt", adId, adsList);
                    }else {
                         loadFail("gdt", adId, "404_no ad");
                    }
               }
               @Override
               public void onRenderFail(NativeExpressADView adView) {
               }

               @Override
               public void onRenderSuccess(NativeExpressADView adView) {
               }

               @Override
               public void onADExposure(NativeExpressADView adView) {
               }

               @Override
               public void onADClicked(NativeExpressADView adView) {
               }

               @Override
               public void onADClosed(NativeExpressADView adView) {
               }

               @Override
               public void onADLeftApplication(NativeExpressADView adView) {
               }

               @Override
               public void onADOpenOverlay(NativeExpressADView adView) {
               }

               @Override
               public void onADCloseOverlay(NativeExpressADView adView) {
               }
          });
          // Starts the request for size ads; results arrive through onADLoaded or onNoAD above.
          nativeExpressAD.loadAD(size);
     }

     public interface OnAdLoadListener {
          void onAdLoadSucceed(List<NativeAdInfo> nativeAdInfoList);
          void onAdLoadFail();
          void onAdClose(NativeAdInfo info);
          void onClick();
     }
}
