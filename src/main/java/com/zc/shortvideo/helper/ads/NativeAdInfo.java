/*
 * Holds one loaded native express ad and the AdViewGroup it is drawn into, and renders it when
 * asked. NativeAdUtils fills the public fields (platform string, page, SDK ad object, container).
 * A caller then invokes viewShow. For "toutiao_express" the ByteDance ad renders asynchronously
 * and its view is swapped into adViewGroup on success. For "gdt" the GDT view is added at once and
 * then rendered. Clicks on the ByteDance ad are forwarded to the registered OnAdShowListener.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.zz.utils.DLog;

public class NativeAdInfo {

     public Context mContext;
     public boolean showDislike = true;
     public TTNativeExpressAd ttNativeExpressAd;
     public NativeExpressADView gdtNativeExpressADView;
     public OnAdShowListener onAdShowListener;
     public String adPlatform;
     public String page;
     public AdViewGroup adViewGroup;

     public boolean nativeInfoIsShow;

    public NativeAdInfo(Context context){
        this.mContext = context;
    }

     public void setOnAdShowListener(OnAdShowListener onAdShowListener){
          this.onAdShowListener = onAdShowListener;
     }

    /**
     * 设置是否显示广告的不喜欢
     *
     * @param showDislike
     */
    public void setShowDislike(boolean showDislike) {
        this.showDislike = showDislike;
    }


    /**
     * Requires adPlatform and adViewGroup to be set first: equals is called on adPlatform and the
     * container is used without null checks, so a null in either throws NullPointerException.
     */
    public  void viewShow(TextView videoTitle) {
         DLog.d("NativeAdInfo", "viewShow");
         if (adPlatform.equals("toutiao_express")) {
              if (ttNativeExpressAd != null) {
                   // The interaction listener is attached before render() so that the
                   // onRenderSuccess callback, which inserts the view, is received.
                   ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                             if (onAdShowListener != null){
                                 onAdShowListener.onClick(NativeAdInfo.this);
                             }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        @Override
                        public void onRenderSuccess(View view, final float width, final float height) {
                             // Clearing first leaves only the newest rendered view in the
                             // container if viewShow runs more than once.
                             adViewGroup.removeAllViews();
                             adViewGroup.addView(view);
                        }
                   });
                   ttNativeExpressAd.render();
              }
         }
         if (adPlatform.equals("gdt") && gdtNativeExpressADView != null){
              adViewGroup.removeAllViews();
              adViewGroup.addView(gdtNativeExpressADView);
              gdtNativeExpressADView.render();
         }
    }

     public interface OnAdShowListener{
          void onClick(NativeAdInfo info);
          void removeItem(View view, NativeAdInfo info);
     }
}
