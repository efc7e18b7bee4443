/*
 * Handles JSON commands from a page in a WebView and answers by calling a named page function.
 * parseJson reads the method field. "tips" shows a dialog whose confirm button calls back.
 * "showRewardVideo" loads and plays a reward ad and calls back when the video completes. Both
 * replies go through callJS, and malformed JSON is printed and ignored.
 */
package com.zc.shortvideo.helper.js;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zc.shortvideo.helper.ads.RewardVideoInfo;
import com.zc.shortvideo.helper.ads.RewardVideoUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class JSBridgeUtils {

    public static final String TAG="JSBridgeUtils";

    /**
     * Matches an identifier, or a dotted chain of them, made of letters, digits, underscore and
     * dollar with no leading digit. For example, app.onDone passes, while alert(1) fails.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");


    public static void parseJson(Activity activity, WebView webView, String jsonStr){
        try {
            JSONObject json = new JSONObject(jsonStr);
            String method = json.optString("method");
            // The expected input is {"method":...,"args":{...}}. optString yields an empty string
            // for absent keys, so a missing title or msg keeps the dialog defaults, and a missing
            // callBack means no reply.
            if ("tips".equals(method)){
                JSONObject args = json.optJSONObject("args");
                String title = args.optString("title");
                String msg = args.optString("msg");
                String callBack = args.optString("callBack");
                TipsDialog tipsDialog = new TipsDialog(activity, new OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {

                    }

                    @Override
                    public void onRightButtonClick() {
                        if(!TextUtils.isEmpty(callBack)) {
                            callJS(webView,callBack,"点了确定");
                        }
                    }
                });
                if(!TextUtils.isEmpty(title))
                    tipsDialog.setTitle(title);
                if(!TextUtils.isEmpty(msg))
                    tipsDialog.setMessage(msg);
                tipsDialog.show();
            }else if ("showRewardVideo".equals(method)){
                String callBack = json.optJSONObject("args").optString("callBack");
                // The success callback reads this static field, so it uses whatever the latest
                // loadRewardVideoAd call returned. A second request made before the first loads
                // replaces it.
                rewardVideoUtils =RewardVideoUtils.loadRewardVideoAd(activity, "reward_video", new RewardVideoUtils.OnAdLoadListener() {
                    @Override
                    public void onAdLoadSucceed(RewardVideoInfo rewardVideoInfo) {
                        rewardVideoUtils.showVideo(rewardVideoInfo, new RewardVideoUtils.OnAdShowListener() {
                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdClose() {

                            }

                            @Override
                            public void onVideoComplete() {
                                if(!TextUtils.isEmpty(callBack))
                                    callJS(webView,callBack,"视频播放完成");
                            }
                        });
                    }

                    @Override
                    public void onAdLoadFail(String msg) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static RewardVideoUtils rewardVideoUtils;


    public static void callJS(WebView webView,String method,String value){
        if (method == null || !JS_FUNCTION_NAME.matcher(method).matches()) {
            DLog.d(TAG,"callJS ignored invalid method name");
            return;
        }
        // JSONObject.quote makes the value a JSON string literal with quotes and backslashes
        // escaped. For example, method cb with value hi gives javascript:cb("hi"), and a null or
        // empty value gives cb("").
        String call ="javascript:"+method+"("+JSONObject.quote(TextUtils.isEmpty(value)?"":value)+")";
        // evaluateJavascript exists from KitKat and reports the script result to the callback.
        // Older versions fall back to loading the javascript: URL, which returns nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(call, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    DLog.d(TAG,"onReceiveValue value="+value);
                }
            });
        } else {
            webView.loadUrl(call);
        }
    }

}
