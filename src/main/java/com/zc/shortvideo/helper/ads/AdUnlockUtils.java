/*
 * Decides feature unlocks by build channel and turns reward-video playback into one completion
 * callback. Every check returns true only when the application's channel equals unlock_channel,
 * and none of them reads its Context argument. loadRewardVideo loads an ad for the reward_video
 * placement, shows it as soon as it loads, and reports success only if the video finished before
 * the ad was closed.
 */
package com.zc.shortvideo.helper.ads;

import android.app.Activity;
import android.content.Context;

import com.zc.shortvideo.helper.application.MyApplication;

public class AdUnlockUtils {

    /**
     * Static, so all calls share it: it is reset when an ad shows, set when its video completes
     * and read when it closes. Overlapping playbacks therefore share one flag.
     */
    private static boolean complete;

    /**
     * 解锁渠道
     */
    public static final String unlock_channel = "rule1";

    /**
     * 校验是否可以解锁模板
     */
    public static boolean checkVipTemplate(Context context) {
        if (unlock_channel.equals(MyApplication.getInstance().getChannel())) return true;
        return false;
    }

    /**
     * 校验是否可以累计下载模板
     */
    public static boolean checkTemplateDownloadCount(Context context) {
        if (unlock_channel.equals(MyApplication.getInstance().getChannel())) return true;
        return false;
    }

    /**
     * 校验是否可以累计保存视频
     */
    public static boolean checkVideoSaveCount(Context context) {
        if (unlock_channel.equals(MyApplication.getInstance().getChannel())) return true;
        return false;
    }

    /**
     * 校验是否可以展示入会流程
     */
    public static boolean checkVipFunction(Context context) {
        if (unlock_channel.equals(MyApplication.getInstance().getChannel())) return true;
        return false;
    }


    public static void loadRewardVideo(Activity activity, RewardVideoCallBack rewardVideoCallBack) {
        // A new loader is created for each call, bound to the given activity.
        RewardVideoUtils rewardVideoUtils = new RewardVideoUtils(activity);
        rewardVideoUtils.loadRewardVideoAd(true, false, AdSlotConstants.page_reward_video, new RewardVideoUtils.OnAdLoadListener() {
            @Override
            public void onAdLoadSucceed(RewardVideoInfo tadItemData) {
                rewardVideoUtils.showVideo(tadItemData, new RewardVideoUtils.OnAdShowListener() {
                    @Override
                    public void onAdShow() {
                        complete = false;
                    }

                    @Override
                    public void onVideoComplete() {
                        complete = true;
                    }

                    @Override
                    public void onAdClose() {
                        // If the ad closes before onVideoComplete, complete stays false and the
                        // caller gets neither callback.
                        if (complete && rewardVideoCallBack != null) {
                            rewardVideoCallBack.onVideoComplete();
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFail(String msg) {
                // The loader's message is replaced with a fixed user-facing text.
                if (rewardVideoCallBack != null)
                    rewardVideoCallBack.onAdLoadFail("广告获取失败");
            }
        });
    }


    public interface RewardVideoCallBack {
        void onVideoComplete();

        void onAdLoadFail(String msg);
    }

}
