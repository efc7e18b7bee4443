/*
 * Holds one loaded feed-style express ad, from either the toutiao SDK or gdt, and places it into a
 * caller's ViewGroup. viewShow checks ttNativeExpressAd first; if it is set, viewShow renders it
 * and adds the rendered view when rendering succeeds. Otherwise it moves the gdt view into
 * adConstainer, adds that container to the target and then renders.
 */
package com.zc.shortvideo.helper.ads;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

public class DrawNativeAdInfo {
    public String TAG = DrawNativeAdInfo.class.getSimpleName();
    public TTNativeExpressAd ttNativeExpressAd;
    public NativeExpressADView gdtNativeExpressAdView;
    /**
     * Must be set whenever gdtNativeExpressAdView is, because the gdt path of viewShow uses it
     * without a null check.
     */
    public ViewGroup adConstainer;//广点通信息流广告的容器

    public void viewShow(ViewGroup viewGroup) {
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoAdStartPlay() {

                }

                @Override
                public void onVideoAdPaused() {

                }

                @Override
                public void onVideoAdContinuePlay() {

                }

                @Override
                public void onProgressUpdate(long l, long l1) {
                }

                @Override
                public void onVideoLoad() {
                }

                @Override
                public void onVideoError(int i, int i1) {

                }

                @Override
                public void onVideoAdComplete() {
                }

                @Override
                public void onClickRetry() {
                }
            });
            ttNativeExpressAd.setCanInterruptVideoPlay(true);
            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                }

                @Override
                public void onAdShow(View view, int i) {
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    // The view is added only when it has no parent, and the target is cleared
                    // first so it holds just this ad.
                    if (view.getParent() == null) {
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                    }
                }
            });
            ttNativeExpressAd.render();
        } else if (gdtNativeExpressAdView != null) {
            // Detaching clears the whole old parent, not only this view, because a view can have
            // only one parent.
            if (gdtNativeExpressAdView.getParent() != null) {
                ((ViewGroup) (gdtNativeExpressAdView.getParent())).removeAllViews();
            }
            if (adConstainer.getParent() != null) {
                ((ViewGroup) (adConstainer.getParent())).removeAllViews();
            }
            adConstainer.removeAllViews();
            adConstainer.addView(gdtNativeExpressAdView);

            // Unlike the toutiao path, the target is not cleared before the container is added, so
            // any views already in it remain.
            viewGroup.addView(adConstainer);
            gdtNativeExpressAdView.render();//加入容器后再渲染广告
        }
    }
}
