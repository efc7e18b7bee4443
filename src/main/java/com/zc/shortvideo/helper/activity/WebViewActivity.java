/*
 * Hosts a WebView that loads the "url" extra under a banner titled by the "title" extra.
 * Subclasses change the layout through getLayoutId and add to the view through setUpWebView, which
 * runs after the JavaScript and DOM storage settings and before the page loads. Back moves through
 * the page history before leaving, and the view is destroyed with the activity.
 */
package com.zc.shortvideo.helper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.utils.BannerUtils;

/**
 * In-app browser: extras "url" (the page) and "title".
 */
public class WebViewActivity extends BaseFragmentActivity {
    /**
     * Protected so subclasses can reach the view in setUpWebView; it stays null until
     * initViewAndEvent runs.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass layout must still contain R.id.web_view, because initViewAndEvent looks it up
        // by that id.
        setContentView(getLayoutId());
        BannerUtils.setTitle(mActivity, getIntent().getStringExtra("title"), true);
    }

    @Override
    public void initViewAndEvent() {
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // links open in this view, not in an outside browser
        webView.setWebViewClient(new WebViewClient());
        setUpWebView();
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /** Called once the view is set up, before the page loads. */
    protected void setUpWebView() {
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before initViewAndEvent has assigned the
        // view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy, while the activity still exists.
            webView.destroy();
        }
        super.onDestroy();
    }
}
