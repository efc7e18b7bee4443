/*
 * Loads one rewarded video ad for an Activity and later plays it. It tries the "gromore" unit
 * first and falls back to "toutiao" or "gdt" slots chosen from AdSlotUtils configuration. Loading
 * starts in loadRewardVideoAd, which goes either to loadGromore or to retry, and every platform
 * failure passes through loadFail back into retry, which picks another slot or reports
 * onAdLoadFail. A successful load wraps the ad in a new RewardVideoInfo with one platform field
 * set and hands it to OnAdLoadListener. showVideo then plays whichever field is set and relays
 * show, click, close and completion to OnAdShowListener and the application's report listener.
 * Listeners, flags, page and failed ids live in fields that each load call overwrites or extends.
 */
package com.zc.shortvideo.helper.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RewardVideoUtils {

    private String TAG = "RewardVideoUtils";

    /**
     * Receives the outcome of a load: the wrapped ad on success, or a message when no slot is left
     * to try. onAdLoadFail is also called with an empty message when a loaded toutiao or gromore
     * video fails during playback.
     */
    public interface OnAdLoadListener {
        void onAdLoadSucceed(RewardVideoInfo adInfo);

        void onAdLoadFail(String message);
    }

    /**
     * Receives playback events. onVideoComplete fires on the SDK's reward verification for toutiao
     * and gromore, and on the SDK's video-complete event for gdt.
     */
    public interface OnAdShowListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();
    }

    private Activity mActivity;

    private OnAdLoadListener onAdLoadListener;
    private OnAdShowListener onAdShowListener;
    /**
     * Ids of non-gromore slots that have already failed. The list grows for the life of this
     * instance and is passed whole to getRetryAdSlotUtils on every retry.
     */
    private List<String> retryIds = new ArrayList<>();

    public RewardVideoUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Starts a load with no progress dialog and no automatic playback. The instance is returned so
     * the caller can later pass the loaded RewardVideoInfo to its showVideo, which needs this
     * instance's Activity and listeners.
     */
    public static RewardVideoUtils loadRewardVideoAd(Activity activity, String page, OnAdLoadListener onAdLoadListener) {
        RewardVideoUtils videoUtils = new RewardVideoUtils(activity);
        videoUtils.loadRewardVideoAd(false, false, page, onAdLoadListener);
        return videoUtils;
    }

    private ProgressDialog progressDialog;

    private boolean showProgress;
    /**
     * When true, each success callback plays the ad at once, with a null show listener, before
     * onAdLoadSucceed is delivered.
     */
    private boolean loadAndShow = false;

    /**
     * Placement name used to look up retry slots and written to failure logs. It defaults to
     * "reward_video" when empty.
     */
    private String page;

    public void loadRewardVideoAd(boolean showProgress, boolean loadAndShow, String page, OnAdLoadListener onAdLoadListener) {
        this.onAdLoadListener = onAdLoadListener;
        this.showProgress = showProgress;
        this.loadAndShow = loadAndShow;
        this.page = page;
        if (TextUtils.isEmpty(page)) {
            this.page = "reward_video";
        }

        // A configured gromore slot always takes priority. Without one, retry(…, true) goes
        // straight to weighted selection among the direct platform slots.
        AdSlotInfo slotInfo = AdSlotUtils.getInstance(mActivity).getGromoreAdSlotUtils("reward_video");
        if (slotInfo != null) {
            loadGromore(slotInfo.slot_id);
        } else {
            retry("", true);
        }
    }

    /**
     * Common failure path for all three platforms. It logs the failure, then lets retry decide on
     * the next slot, so failures chain until a load succeeds or no slot remains.
     */
    private void loadFail(String platform, String id, String error, boolean isGromore) {
        DLog.d(TAG, "loadFail: page=" + page + "|platform=" + platform + "|id=" + id + "|error=" + error + "|gromore=" + isGromore);
        retry(id, isGromore);
    }

    /**
     * Two modes. isGromore true means the gromore attempt has failed (or none exists), so one slot
     * is drawn by weight. False means a direct slot failed, so its id is recorded and a
     * replacement is drawn uniformly from the retry list. Either mode ends in onAdLoadFail when
     * nothing is chosen.
     */
    private void retry(String id, boolean isGromore) {
        if (!isGromore) {
            // An empty id can be recorded here when an unsupported-platform slot has no id. The
            // list is not deduplicated.
            retryIds.add(id);
            List<AdSlotInfo> slotInfos = AdSlotUtils.getInstance(mActivity).getRetryAdSlotUtils(page, retryIds);
            if (slotInfos != null && slotInfos.size() > 0) {
                // Uniform pick, for example with three retry slots any index 0 to 2 is equally
                // likely.
                int randomIndex = new Random().nextInt(slotInfos.size());
                AdSlotInfo slotInfo = slotInfos.get(randomIndex);
                if (slotInfo != null) {
                    if ("toutiao".equals(slotInfo.slot_platform)) {
                        loadTTRewardVideoAd(slotInfo.slot_id);
                    } else if ("gdt".equals(slotInfo.slot_platform)) {
                        loadGdt(slotInfo.slot_id);
                    } else {
                        // An unsupported platform counts as a direct failure, which records its id
                        // and retries again through this same branch.
                        loadFail(slotInfo.slot_platform, slotInfo.slot_id, "未支持的广告位", false);
                    }
                    // Returning here skips the final failure report. That report is reached only
                    // when no slot was selected in either branch.
                    return;
                }
            }
        } else {
            AdSlotInfo slotInfo = null;
            List<AdSlotInfo> slotInfos = AdSlotUtils.getInstance(mActivity).getAdSlotUtils("reward_video");
            if (slotInfos != null && slotInfos.size() > 0) {
                // Draws a number from 0 to 99. Each slot's slot_weight acts as a cumulative upper
                // bound, not a share.
                int random = new Random().nextInt(100);
                DLog.d(TAG, "random: " + random);
                // Takes the first slot whose weight exceeds the draw, so list order matters. With
                // weights 30 then 100 and a draw of 45, the first slot fails (45 < 30 is false)
                // and the second is chosen. If no weight exceeds the draw, nothing is chosen and
                // the listener gets onAdLoadFail.
                for (AdSlotInfo slotUtils : slotInfos) {
                    if (random < slotUtils.slot_weight) {
                        slotInfo = slotUtils;
                        break;
                    }
                }
            }
            if (slotInfo != null) {
                DLog.d(TAG, "platform=" + slotInfo.slot_platform + "|id=" + slotInfo.slot_id);
                if ("toutiao".equals(slotInfo.slot_platform)) {
                    loadTTRewardVideoAd(slotInfo.slot_id);
                } else if ("gdt".equals(slotInfo.slot_platform)) {
                    loadGdt(slotInfo.slot_id);
                } else {
                    // Routes to the direct-failure mode, so later attempts use the retry list
                    // rather than the weighted list.
                    loadFail(slotInfo.slot_platform, slotInfo.slot_id, "未支持的广告位", false);
                }
                return;
            }
        }
        DLog.v(TAG, "onAdFailed");
        if (onAdLoadListener != null) {
            onAdLoadListener.onAdLoadFail("没有合适的广告位了");
        }
    }

    /**
     * Shows a blocking "loading" dialog. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one, normally the main thread.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("正在加载...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // After 5000 ms the dialog becomes cancelable if it is still up, so the user can leave a
        // slow load; it is never closed automatically here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setCancelable(true);
                }
            }
        }, 5000);
    }

    /**
     * Dismisses only the most recently created dialog, because each showProgressDialog call
     * replaces the reference.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Kept in a field so the load callback can read the same object it started loading and put it
     * into the RewardVideoInfo.
     */
    private TTRewardAd mTTRewardAd;

    /**
     * 穿山甲gromore广告
     */
    private void loadGromore(final String adUnitId) {
        if (showProgress) {
            showProgressDialog();
        }
        // A new TTRewardAd is created for each gromore load and replaces any earlier one held in
        // mTTRewardAd.
        mTTRewardAd = new TTRewardAd(mActivity, adUnitId);
        TTVideoOption ttVideoOption = new TTVideoOption.Builder()
                .setMuted(true)
                .setAdmobAppVolume(0.0f)
                .build();
        // The video is requested muted, with a reward of 3 named "金币" and orientation 1; these
        // values go into the request only.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setTTVideoOption(ttVideoOption)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setAdStyleType(1)
                .setOrientation(1);
        AdSlot adSlot = adSlotBuilder.build();
        mTTRewardAd.loadRewardAd(adSlot, new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                DLog.d(TAG, "loadGromore onRewardVideoLoadFail: " + adError.toString());
                dismissDialog();
                // Passing true sends the failure into weighted selection of direct toutiao and gdt
                // slots.
                loadFail("gromore", adUnitId, adError.toString(), true);
            }

            @Override
            public void onRewardVideoAdLoad() {
                DLog.d(TAG, "loadGromore onRewardVideoAdLoad");
                if (mTTRewardAd != null) {
                    // Logs which network and slot served the ad and its pre-ECPM before the ad is
                    // handed on.
                    DLog.e(TAG, "adNetworkPlatformId: " + mTTRewardAd.getAdNetworkPlatformId());
                    DLog.e(TAG, "adNetworkRitId：" + mTTRewardAd.getAdNetworkRitId());
                    DLog.e(TAG, "preEcpm: " + mTTRewardAd.getPreEcpm());
                    dismissDialog();
                    RewardVideoInfo rewardVideoInfo = new RewardVideoInfo();
                    rewardVideoInfo.mTTRewardAd = mTTRewardAd;
                    // The ad is shown before onAdLoadSucceed, and showVideo with a null listener
                    // replaces any show listener set earlier.
                    if (loadAndShow) {
                        showVideo(rewardVideoInfo, null);
                    }
                    if (onAdLoadListener != null) {
                        onAdLoadListener.onAdLoadSucceed(rewardVideoInfo);
                    }
                } else {
                    dismissDialog();
                    loadFail("gromore", adUnitId, "没有获取到广告", true);
                }
            }

            @Override
            public void onRewardVideoCached() {
                DLog.d(TAG, "loadGromore onRewardVideoCached");
            }
        });
    }

    /**
     * Loads a direct toutiao rewarded video. It fails over at once when the application has no
     * TTAdManager, before any request is built.
     */
    private void loadTTRewardVideoAd(final String ttRewardVideoId) {
        if (showProgress) {
            showProgressDialog();
        }
        TTAdManager ttAdManager = MyApplication.getInstance().getTtAdManager();
        if (ttAdManager == null) {
            DLog.d("AdUtils", "showTTRewardVideoAd onError:广告插件加载失败");
            dismissDialog();
            loadFail("toutiao", ttRewardVideoId, "广告插件加载失败", false);
            return;
        }
        // A TTAdNative is created per load from the shared TTAdManager, bound to this Activity.
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mActivity);
        // 创建激励视频广告请求参数
        com.bytedance.sdk.openadsdk.AdSlot adSlot = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(ttRewardVideoId)
                .setUserID("")
                .setOrientation(1)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(360, 640)
                .build();
        // 请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                DLog.d(TAG, "showRewardVideoAd onError: " + message);
                dismissDialog();
                // Joins the numeric code and message as "code_message" for the failure log.
                loadFail("toutiao", ttRewardVideoId, code + "_" + message, false);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                DLog.d(TAG, "showRewardVideoAd onRewardVideoAdLoad");
                // A null ad in a success callback is treated as a failed load and follows the same
                // fallback as onError.
                if (ttRewardVideoAd != null) {
                    dismissDialog();
                    RewardVideoInfo rewardVideoInfo = new RewardVideoInfo();
                    rewardVideoInfo.ttRewardVideoAd = ttRewardVideoAd;
                    if (loadAndShow) {
                        showVideo(rewardVideoInfo, null);
                    }
                    if (onAdLoadListener != null) {
                        onAdLoadListener.onAdLoadSucceed(rewardVideoInfo);
                    }
                } else {
                    dismissDialog();
                    loadFail("toutiao", ttRewardVideoId, "没有获取到广告", false);
                }
            }

            @Override
            public void onRewardVideoCached() {
                DLog.d(TAG, "showRewardVideoAd onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    private RewardVideoAD gdtRewardVideoAD;
    /**
     * Set on the first click of a shown ad so that only one click report is sent. It is shared by
     * all three platforms and is not reset here.
     */
    private boolean clickReport = false;

    /**
     * Loads a direct gdt rewarded video. Its listener is bound now, at load time, so its show
     * callbacks read the onAdShowListener field as it stands when the events fire.
     */
    private void loadGdt(final String gdtRewardVideoId) {
        gdtRewardVideoAD = new RewardVideoAD(mActivity, gdtRewardVideoId, new RewardVideoADListener() {
            /**
             * 广告加载成功，可在此回调后进行广告展示
             */
            @Override
            public void onADLoad() {
                DLog.d(TAG, "showRewardVideoAd onRewardVideoAdLoad");
                dismissDialog();

                RewardVideoInfo rewardVideoInfo = new RewardVideoInfo();
                rewardVideoInfo.gdtRewardVideoAD = gdtRewardVideoAD;
                // As with the other platforms, auto-show runs before the load listener is told of
                // success.
                if (loadAndShow) {
                    showVideo(rewardVideoInfo, null);
                }
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdLoadSucceed(rewardVideoInfo);
                }
            }

            /**
             * 视频素材缓存成功，可在此回调后进行广告展示
             */
            @Override
            public void onVideoCached() {
                DLog.d(TAG, "showRewardVideoAd onVideoCached");
            }

            /**
             * 激励视频广告页面展示
             */
            @Override
            public void onADShow() {
                DLog.d(TAG, "showRewardVideoAd onADShow");
                // Reads the field set by showVideo, not a captured parameter, because this
                // listener was built before showVideo ran.
                if (onAdShowListener != null) {
                    onAdShowListener.onAdShow();
                }
                if (MyApplication.getInstance().getLYAdReportListener() != null) {
                    MyApplication.getInstance().getLYAdReportListener().onAdReport("gdt", "reward_video", AdSlotConstants.report_show);
                }
            }

            /**
             * 激励视频广告曝光
             */
            @Override
            public void onADExpose() {
                DLog.d(TAG, "showRewardVideoAd onADExpose");
            }

            /**
             * 激励视频触发激励（观看视频大于一定时长或者视频播放完毕）
             */
            @Override
            public void onReward(Map<String, Object> map) {
                DLog.d(TAG, "showRewardVideoAd onReward");
            }

            /**
             * 激励视频广告被点击
             */
            @Override
            public void onADClick() {
                DLog.d(TAG, "showRewardVideoAd onADClick");
                // The report listener is checked before the flag, so a click with no report
                // listener leaves clickReport false and a later click can still report.
                if (MyApplication.getInstance().getLYAdReportListener() != null && !clickReport) {
                    clickReport = true;
                    MyApplication.getInstance().getLYAdReportListener().onAdReport("gdt", "reward_video", AdSlotConstants.report_click);
                }
            }

            /**
             * 激励视频播放完毕
             */
            @Override
            public void onVideoComplete() {
                DLog.d(TAG, "showRewardVideoAd onVideoComplete");
                if (onAdShowListener != null) {
                    onAdShowListener.onVideoComplete();
                }
            }

            /**
             * 激励视频广告被关闭
             */
            @Override
            public void onADClose() {
                DLog.d(TAG, "showRewardVideoAd onADClose");
                if (onAdShowListener != null) {
                    onAdShowListener.onAdClose();
                }
            }

            /**
             * 广告流程出错
             */
            @Override
            public void onError(com.qq.e.comm.util.AdError adError) {
                DLog.d(TAG, "showRewardVideoAd onError: " + adError.getErrorCode() + "_" + adError.getErrorMsg());
                dismissDialog();
                // onError covers the whole gdt flow, so an error after the load also triggers
                // loadFail and a fresh retry.
                loadFail("gdt", gdtRewardVideoId, adError.getErrorCode() + "_" + adError.getErrorMsg(), false);
            }
        });
        // The request starts only here, after the listener is in place; results arrive through the
        // callbacks above.
        gdtRewardVideoAD.loadAD();
    }

    /**
     * Delegates with a null show listener; the Activity argument is not used, and mActivity hosts
     * playback.
     */
    public void showVideo(Activity activity, RewardVideoInfo adInfo) {
        showVideo(adInfo, null);
    }

    /**
     * adInfo must not be null. The first non-null field wins, in the order toutiao, gdt, gromore,
     * and if none is set nothing is played and no callback fires.
     */
    public void showVideo(RewardVideoInfo adInfo, OnAdShowListener onAdShowListener) {
        // Stored before playback so that the gdt listener, which reads the field, sees it. The
        // toutiao and gromore listeners below capture the parameter instead.
        this.onAdShowListener = onAdShowListener;
        if (adInfo.ttRewardVideoAd != null) {
            adInfo.ttRewardVideoAd.setShowDownLoadBar(true);
            // The interaction listener must be set before showRewardVideoAd so that the show event
            // is not missed.
            adInfo.ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    DLog.d(TAG, "showRewardVideoAd onAdShow");
                    if (onAdShowListener != null) {
                        onAdShowListener.onAdShow();
                    }
                    if (MyApplication.getInstance().getLYAdReportListener() != null) {
                        MyApplication.getInstance().getLYAdReportListener().onAdReport("toutiao", "reward_video", AdSlotConstants.report_show);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    DLog.d(TAG, "showRewardVideoAd onAdVideoBarClick");
                    if (MyApplication.getInstance().getLYAdReportListener() != null && !clickReport) {
                        clickReport = true;
                        MyApplication.getInstance().getLYAdReportListener().onAdReport("toutiao", "reward_video", AdSlotConstants.report_click);
                    }
                }

                @Override
                public void onAdClose() {
                    DLog.d(TAG, "showRewardVideoAd onAdClose");
                    if (onAdShowListener != null) {
                        onAdShowListener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    DLog.d(TAG, "showRewardVideoAd onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    DLog.d(TAG, "showRewardVideoAd onVideoError");
                    // A playback error is reported through the load listener with an empty
                    // message, even though the load had already succeeded.
                    if (onAdLoadListener != null) {
                        onAdLoadListener.onAdLoadFail("");
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Completion is signalled on reward verification, not on onVideoComplete. The
                    // rewardVerify flag is only logged and is not checked before onVideoComplete
                    // is called.
                    DLog.d(TAG, "showRewardVideoAd onRewardVerify: " + rewardVerify + "_" + rewardAmount + "_" + rewardName);
                    if (onAdShowListener != null) {
                        onAdShowListener.onVideoComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    DLog.d(TAG, "showRewardVideoAd onSkippedVideo");
                }
            });
            adInfo.ttRewardVideoAd.showRewardVideoAd(mActivity);
        } else if (adInfo.gdtRewardVideoAD != null) {
            // gdt callbacks were wired in loadGdt, so showAD needs no listener here.
            adInfo.gdtRewardVideoAD.showAD(mActivity);
        } else if (adInfo.mTTRewardAd != null) {
            // gromore playback takes its listener in the show call itself, and reports use the
            // "gromore" platform label.
            adInfo.mTTRewardAd.showRewardAd(mActivity, new TTRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    DLog.d(TAG, "showRewardVideoAd onRewardedAdShow");
                    if (onAdShowListener != null) {
                        onAdShowListener.onAdShow();
                    }
                    if (MyApplication.getInstance().getLYAdReportListener() != null) {
                        MyApplication.getInstance().getLYAdReportListener().onAdReport("gromore", "reward_video", AdSlotConstants.report_show);
                    }
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                }

                @Override
                public void onRewardClick() {
                    DLog.d(TAG, "showRewardVideoAd onRewardClick");
                    if (MyApplication.getInstance().getLYAdReportListener() != null && !clickReport) {
                        clickReport = true;
                        MyApplication.getInstance().getLYAdReportListener().onAdReport("gromore", "reward_video", AdSlotConstants.report_click);
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    DLog.d(TAG, "showRewardVideoAd onRewardedAdClosed");
                    if (onAdShowListener != null) {
                        onAdShowListener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    DLog.d(TAG, "showRewardVideoAd onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    DLog.d(TAG, "showRewardVideoAd onVideoError");
                    // Same as the toutiao branch: the failure goes to the load listener with an
                    // empty message.
                    if (onAdLoadListener != null) {
                        onAdLoadListener.onAdLoadFail("");
                    }
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    // rewardItem's name and amount are only logged; any verification counts as
                    // completion for the show listener.
                    DLog.d(TAG, "showRewardVideoAd onRewardVerify: " + rewardItem.getRewardName() + "_" + rewardItem.getAmount());
                    if (onAdShowListener != null) {
                        onAdShowListener.onVideoComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    DLog.d(TAG, "showRewardVideoAd onSkippedVideo");
                }
            });
        }
    }
}
