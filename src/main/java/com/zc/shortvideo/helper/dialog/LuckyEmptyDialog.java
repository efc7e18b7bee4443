/*
 * Shows a centred, non-cancelable dialog on a translucent background whose panel, inflated from
 * dialog_lucky_empty, holds a native ad slot and a done button. Building the panel starts an ad
 * request under the "lucky_coin" key, and when ads arrive the first one's view is placed in the ad
 * container. The done button is the way the shown code closes the dialog, and showDialog builds
 * and shows one in a single call.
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

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ads.NativeAdInfo;
import com.zc.shortvideo.helper.ads.NativeAdUtils;
import com.zz.ui.dialog.BaseDialog;

import java.util.List;

public class LuckyEmptyDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private ViewGroup ad_container;

    /**
     * The three cancel settings at the end of this constructor turn off the back key and outside
     * touches, which leaves btn_done as the exit.
     */
    public LuckyEmptyDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);

        // On API 21 and later the window drops the translucent-status flag and draws its own
        // system bar background, so the status bar takes the translucent colour while content lays
        // out full screen behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));

            // Turning off fitsSystemWindows keeps the root from getting system-bar padding, so its
            // content can extend under the status bar; the null check covers a layout without this
            // id.
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }

        }
        //当点击dialog外或者menu外，是否可取消dialog
        setCancelableOnTouchMenuOutside(false);
        //当点击dialog外或者menu外，是否可取消dialog
        setCanceledOnTouchOutside(false);
        //设置点击android返回键是否可关闭对话框
        setCancelable(false);
    }


    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_lucky_empty, null);
        // Kept as a field because the ad callbacks fill it later, possibly after this method has
        // returned.
        ad_container = view.findViewById(R.id.ad_container);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        // The request starts as soon as the panel is built, which is why ad_container has to be
        // bound above first.
        loadNativeAd();
        return view;
    }

    private void loadNativeAd() {
        NativeAdUtils.getInstance(mContext).loadAd(1, "lucky_coin", new NativeAdUtils.OnAdLoadListener() {

            @Override
            public void onAdClose(NativeAdInfo ad) {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onAdLoadSucceed(List<NativeAdInfo> list) {
                // An empty list leaves the container untouched, so it keeps whatever visibility
                // the layout gives it.
                if (list.size() > 0) {
                    ad_container.setVisibility(View.VISIBLE);
                    // Clearing first stops a second success callback from stacking a second ad
                    // view in the container.
                    ad_container.removeAllViews();
                    NativeAdInfo nativeAdInfo = list.get(0);
                    ad_container.addView(nativeAdInfo.adViewGroup);
                    nativeAdInfo.viewShow(null);
                    nativeAdInfo.setOnAdShowListener(new NativeAdInfo.OnAdShowListener() {

                        @Override
                        public void removeItem(View view, NativeAdInfo item) {
                            // When the ad asks to be removed the container is emptied but left
                            // visible.
                            ad_container.removeAllViews();
                        }

                        @Override
                        public void onClick(NativeAdInfo item) {

                        }
                    });

                }
            }

            @Override
            public void onAdLoadFail() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        // Only btn_done has this listener, so any click that reaches here closes the dialog.
        dismiss();

    }

    public static void showDialog(Activity activity) {
        new LuckyEmptyDialog(activity).show();

    }

}
