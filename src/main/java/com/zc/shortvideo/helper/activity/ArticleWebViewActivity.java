/*
 * Rewrites its own launch intent before the parent browser reads it, so WebViewActivity only ever
 * sees ordinary url and title extras. This must happen before super.onCreate, and an intent
 * without an info extra passes through unchanged.
 */
package com.zc.shortvideo.helper.activity;

import android.os.Bundle;

import com.zc.shortvideo.helper.model.ArticleInfo2;

/**
 * Shows a feed article: the "info" extra (ArticleInfo2) gives the page's url and title to the
 * in-app browser.
 */
public class ArticleWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArticleInfo2 info = (ArticleInfo2) getIntent().getSerializableExtra("info");
        if (info != null) {
            getIntent().putExtra("url", info.url).putExtra("title", info.title);
        }
        super.onCreate(savedInstanceState);
    }
}
