/*
 * Produces a summary of an article of at most MAX_SUMMARY_LEN characters, either blocking or in
 * the background. Both entry points share summary(), which skips the network for short text.
 * Otherwise it gets a token, posts the title and content as JSON and reads the "summary" field of
 * the reply.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.network.OkHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Shortens an article with Baidu NLP news_summary (token as in BaiduWordsUtils). A text no longer
 * than the summary length is already its own summary and is not sent.
 */
public class BaiduArticleSimpleUtils {
    /**
     * Used twice: texts up to this length are not sent at all, and it is the length limit asked of
     * the service.
     */
    private static final int MAX_SUMMARY_LEN = 300;
    private Context mContext;

    public BaiduArticleSimpleUtils(Context context) {
        mContext = context;
    }

    public interface Linstener {
        void complete(String simpleContent);

        void error();
    }

    /**
     * Runs on the caller's (background) thread; the content as given when no summary comes back.
     */
    public String ArticleToSimple(String title, String content) {
        String summary = summary(title, content);
        return summary != null ? summary : content;
    }

    /**
     * Summary in the background, answered on the main thread.
     */
    public void ArticleToSimple(final String title, final String content, final Linstener linstener) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() {
                return summary(title, content);
            }

            @Override
            public void onFinish(String result) {
                // Empty or null content comes back from summary() empty or null, so it reaches
                // error() instead of complete().
                if (TextUtils.isEmpty(result)) {
                    linstener.error();
                } else {
                    linstener.complete(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                linstener.error();
            }
        });
    }

    private String summary(String title, String content) {
        // For example, a 250-character text comes back unchanged without any request being made; a
        // null content is returned as null.
        if (TextUtils.isEmpty(content) || content.length() <= MAX_SUMMARY_LEN) {
            return content;
        }
        String token = new BaiduWordsUtils(mContext).getToken();
        if (TextUtils.isEmpty(token)) {
            // Without a token there is nothing to send, and null tells callers that no summary was
            // made.
            return null;
        }
        HashMap<String, Object> body = new HashMap<>();
        // The title is optional and is left out of the body when empty.
        if (!TextUtils.isEmpty(title)) {
            body.put("title", title);
        }
        body.put("content", content);
        body.put("max_summary_len", MAX_SUMMARY_LEN);
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // The token and charset go in the query string; the body is sent as JSON.
        String back = OkHttpUtils.postJson(RequestConstants.URL_BAIDU_SUMMARY + "?access_token=" + token + "&charset=UTF-8", header, body);
        try {
            String summary = new JSONObject(back).optString("summary");
            // A reply without a summary makes optString return an empty string, which is turned
            // into null so that callers fall back.
            return TextUtils.isEmpty(summary) ? null : summary;
        } catch (Exception e) {
            // A reply that does not parse as JSON also gives null and is never thrown to the
            // caller.
            return null;
        }
    }
}
