/*
 * Extends WebViewActivity with a layout that adds a progress bar and with a JavaScript bridge
 * named JSBridge. setUpWebView runs before the URL loads, so the page's scripts can call
 * window.JSBridge.postMessage from the start. Each message is passed on the UI thread to
 * JSBridgeUtils.parseJson together with this activity and the WebView.
 */
package com.zc.shortvideo.helper.activity.task;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.WebViewActivity;
import com.zc.shortvideo.helper.js.JSBridgeUtils;

/**
 * H5 task page (task type 103): extras "url" and "title". The page talks to the app through
 * window.JSBridge.postMessage(json), handled by JSBridgeUtils (tips dialog, reward video).
 */
public class H5TaskActivity extends WebViewActivity {

    /**
     * Follows page load progress and is hidden once the page reaches 100.
     */
    private ProgressBar progress_bar;

    @Override
    protected int getLayoutId() {
        // The layout must hold both R.id.web_view, which the parent looks up, and
        // R.id.progress_bar.
        return R.layout.activity_h5_task;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void setUpWebView() {
        progress_bar = findViewById(R.id.progress_bar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                // For example, 40 shows the bar at 40 and 100 hides it; a new navigation that
                // reports less than 100 shows it again.
                progress_bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.addJavascriptInterface(new Bridge(), "JSBridge");
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            // WebView calls @JavascriptInterface methods on a thread of its own, not the main
            // thread, so the work is posted to the UI thread, where dialogs and WebView calls are
            // allowed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSBridgeUtils.parseJson(mActivity, webView, json);
                }
            });
        }
    }
}
