/*
 * Centered reward dialog that the user cannot cancel. It shows the coins earned, spins a light
 * image behind them, and fills an ad slot with the first native ad loaded for the task_succeed
 * placement. showTaskSucceedDialog builds the dialog, sets the coin text, starts the rotation and
 * shows it. customPanel must have run before setCoin and startAnimator, because both use views it
 * binds. Any button dismisses the dialog, and onDismissed stops the endless rotation.
 */
package com.zc.shortvideo.helper.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ads.NativeAdInfo;
import com.zc.shortvideo.helper.ads.NativeAdUtils;
import com.zz.ui.dialog.BaseDialog;

import java.util.List;

public class TaskSucceedDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private ViewGroup ad_container;
    private ImageView img_light;
    private TextView tv_task_gold;
    /**
     * Kept so onDismissed can cancel the rotation, which repeats forever.
     */
    private AnimatorSet rotateAnimationSet;

    public TaskSucceedDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        // Back and outside taps cannot close the dialog; only the close and ok buttons do.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_succeed, null);
        v.findViewById(R.id.iv_close).setOnClickListener(this);

        ad_container = v.findViewById(R.id.ad_container);
        img_light = v.findViewById(R.id.dialog_img_light);
        tv_task_gold = v.findViewById(R.id.tv_task_gold);
        v.findViewById(R.id.btn_task_ok).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);

        // Results come back through the listener, and the container changes only when a load
        // succeeds with at least one ad.
        loadNativeAd();
        return v;
    }

    public void setCoin(int coin) {
        // Formats the count as a decimal string, so 25 shows as "25".
        tv_task_gold.setText(String.format("%s", coin));
    }

    private void startAnimator() {
        // 原点旋转的动画
        rotateAnimationSet = new AnimatorSet();
        // One full turn every 3000 ms, restarting from 0 forever.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(img_light, "rotation",
                0, 360).setDuration(3000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画循环播放
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);//设置动画循环模式。
        rotateAnimationSet.playTogether(rotateAnimator);
        LinearInterpolator lir = new LinearInterpolator();//设置加速器

        // Set on the AnimatorSet so it reaches the child animator, keeping the speed constant with
        // no easing at each restart.
        rotateAnimationSet.setInterpolator(lir);
        rotateAnimationSet.start();

    }


    private void loadNativeAd() {
        NativeAdUtils.getInstance(mContext)
                .loadAd(1, "task_succeed", new NativeAdUtils.OnAdLoadListener() {
                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onAdLoadSucceed(List<NativeAdInfo> mList) {
                        // Only the first ad is shown. The container is emptied before adding, so a
                        // repeated load does not stack views.
                        if (mList.size() > 0) {
                            ad_container.setVisibility(View.VISIBLE);
                            ad_container.removeAllViews();
                            NativeAdInfo ad = mList.get(0);

                            ad_container.addView(ad.adViewGroup);
                            ad.viewShow(null);
                            // When the ad asks to be removed, the whole container is cleared.
                            ad.setOnAdShowListener(new NativeAdInfo.OnAdShowListener() {
                                @Override
                                public void removeItem(View view, NativeAdInfo ad) {
                                    ad_container.removeAllViews();
                                }


                                @Override
                                public void onClick(NativeAdInfo ad) {

                                }
                            });

                        }
                    }

                    @Override
                    public void onAdLoadFail() {

                    }

                    @Override
                    public void onAdClose(NativeAdInfo ad) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Close and ok both just dismiss.
        view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Cancels the rotation so it does not keep running on a dismissed view.
        if (rotateAnimationSet != null && rotateAnimationSet.isRunning()) {
            rotateAnimationSet.cancel();
        }
    }

    public static void showTaskSucceedDialog(Activity mActivity, int taskId, int coin) {
        TaskSucceedDialog taskSucceedDialog = new TaskSucceedDialog(mActivity);
        taskSucceedDialog.setCoin(coin);
        // The rotation starts before show(), so it is already running when the dialog appears.
        taskSucceedDialog.startAnimator();
        taskSucceedDialog.show();
    }
}
