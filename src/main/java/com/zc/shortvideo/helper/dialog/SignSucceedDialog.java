/*
 * Shows the sign-in reward dialog: the coins just earned, a native ad, and a choice to double the
 * reward by watching a reward video. When its panel is built, it starts loading the native ad and
 * preloads a reward video in the background. Tapping the double button plays the preloaded video,
 * or starts a load that plays the video on success, and then closes the dialog; the other buttons
 * only close it. When a video closes after being watched to the end, a double-sign task is
 * committed, and the result appears in a TaskSucceedDialog or a toast. mContext is cast to
 * Activity, so the dialog needs an Activity context.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ads.NativeAdInfo;
import com.zc.shortvideo.helper.ads.NativeAdUtils;
import com.zc.shortvideo.helper.ads.RewardVideoInfo;
import com.zc.shortvideo.helper.ads.RewardVideoUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.TaskInfo;
import com.zc.shortvideo.helper.task.TaskUtils;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.HASH;

import java.util.List;

public class SignSucceedDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_sign_gold;
    private View btn_double_reward;
    private View btn_no_double;
    private View view;
    private ViewGroup ad_container;
    /**
     * Set by a successful load. A non-null value means a video is ready, so the double button can
     * play it without waiting.
     */
    private RewardVideoInfo preRewardVideoInfo;
    private RewardVideoUtils rewardVideoUtils;
    /**
     * Cleared whenever a video is shown and set by onVideoComplete, so onAdClose can tell a video
     * watched to the end from one closed early.
     */
    private boolean videoCompleted;

    public SignSucceedDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // 窗口进入全屏布局模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            // 设置手机状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View contentView = findViewById(R.id.root_layout);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
        // Outside taps and back presses do not close this dialog; its buttons do.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_succeed,null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        ad_container = view.findViewById(R.id.ad_container);
        tv_sign_gold = view.findViewById(R.id.tv_sign_gold);
        btn_double_reward = view.findViewById(R.id.btn_double_reward);
        btn_double_reward.setOnClickListener(this);
        btn_no_double = view.findViewById(R.id.btn_no_double);
        btn_no_double.setOnClickListener(this);
        loadNativeAd();
        loadRewardViewAd(false);
        return view;
    }


    /**
     * Relies on customPanel having bound tv_sign_gold. For example, a count of 50 renders as
     * "+50金币".
     */
    public void setCoin(int count){
        tv_sign_gold.setText(String.format("+%s金币",count));
    }

    private void loadNativeAd(){
        NativeAdUtils.getInstance(mContext).loadAd(1, "sign", new NativeAdUtils.OnAdLoadListener() {
            @Override
            public void onAdLoadSucceed(List<NativeAdInfo> nativeAdInfoList) {
                // An empty list leaves the container untouched. Otherwise only the first ad is
                // shown, and the container is cleared first so that repeated loads do not stack ad
                // views.
                if(nativeAdInfoList.size() > 0){
                    ad_container.setVisibility(View.VISIBLE);
                    ad_container.removeAllViews();
                    NativeAdInfo nativeAdInfo = nativeAdInfoList.get(0);
                    ad_container.addView(nativeAdInfo.adViewGroup);
                    nativeAdInfo.viewShow(null);
                    nativeAdInfo.setOnAdShowListener(new NativeAdInfo.OnAdShowListener() {
                        @Override
                        public void onClick(NativeAdInfo adInfo) {

                        }

                        @Override
                        public void removeItem(View convertView,NativeAdInfo nativeAdInfo) {
                            ad_container.removeAllViews();
                        }

                    });
                }
            }

            @Override
            public void onAdLoadFail() {

            }

            @Override
            public void onAdClose(NativeAdInfo nativeAdInfo) {

            }

            @Override
            public void onClick() {

            }
        });
    }

    /**
     * isLoading false is the background preload from customPanel. True is the load started by a
     * tap, which plays the video as soon as it arrives. Each call creates a new RewardVideoUtils,
     * and showVideo uses whichever instance was created last.
     */
    private void loadRewardViewAd(boolean isLoading){
        rewardVideoUtils = new RewardVideoUtils((Activity) mContext);
        rewardVideoUtils.loadRewardVideoAd(false, false, "reward_video", new RewardVideoUtils.OnAdLoadListener() {
            @Override
            public void onAdLoadSucceed(RewardVideoInfo rewardVideoInfo) {
                preRewardVideoInfo = rewardVideoInfo;
                if(isLoading) {
                    showVideo();
                }
            }

            @Override
            public void onAdLoadFail(String errorInfo) {
                // A failed preload leaves the dialog open; only the tap-started load closes it.
                if(isLoading) {
                    dismiss();
                }
            }
        });
    }

    private void showVideo(){
        // Cleared before each showing so that a completion from an earlier video cannot count for
        // this one.
        videoCompleted = false;
        rewardVideoUtils.showVideo(preRewardVideoInfo, new RewardVideoUtils.OnAdShowListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {
                // The task is committed when the video closes, only if it was watched to the end.
                // The key hashes the user id plus the current milliseconds, so every commit gets a
                // new key.
                if(!videoCompleted){
                    return;
                }
                // Reset before committing, so a repeated close callback returns early instead of
                // committing the task twice.
                videoCompleted = false;
                new TaskUtils(mContext).commitTask(TaskInfo.task_sign_double, HASH.md5("sign_double_"+ MyApplication.getInstance().getUserInfo().user_id+System.currentTimeMillis()), 0, new TaskUtils.OnTaskCommitListener() {
                    @Override
                    public void onTaskCommitSucceed(int taskType, int reward) {
                        TaskSucceedDialog.showTaskSucceedDialog((Activity) mContext,taskType,reward);
                    }

                    @Override
                    public void onTaskCommitFail(int code, String msg) {
                        ToastUtils.show(mContext, msg);
                    }
                });
            }

            @Override
            public void onVideoComplete() {
                videoCompleted = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The dialog closes right after the video is shown or its load is started. Playback and
        // the task commit carry on through the ad listeners.
        if(v.getId() == R.id.btn_double_reward){
            if(preRewardVideoInfo != null){
                showVideo();
            }else{
                loadRewardViewAd(true);
            }
            dismiss();
        }else{
            // The tapped view is stored for onDismissed, which clears it.
            view = v;
            dismiss();
        }
    }


    @Override
    protected void onDismissed() {
        super.onDismissed();
        if(view != null){
            if(view.getId() == R.id.btn_double_reward){

            }
            view = null;
        }
    }

    /**
     * Builds, fills and shows the dialog in one call. setCoin runs before show, so the coin text
     * is already set when the dialog appears.
     */
    public static void showSignSucceedDialog(Activity activity, int goldCount){
        SignSucceedDialog dialog = new SignSucceedDialog(activity);
        dialog.setCoin(goldCount);
        dialog.show();
    }
}
