/*
 * Routes a link either to the in-app WebViewActivity, for http and https, or to PackageUtils,
 * which opens any other scheme in an outside app.
 */
package com.zc.shortvideo.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zc.shortvideo.helper.activity.WebViewActivity;
import com.zz.utils.PackageUtils;

/** Opens a wake-up ad's link: a web page in WebViewActivity, any other scheme in its app. */
public class AppUtils {

    public static void openAppWithUrl(Context context, String url, String title) {
        if (url == null) {
            return;
        }
        // Only the http and https prefixes count as web pages, and the check is case-sensitive.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            // Starting an activity from a non-Activity context needs a new task, otherwise the
            // system refuses it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            PackageUtils.openAppWithUrl(context, url);
        }
    }
}
