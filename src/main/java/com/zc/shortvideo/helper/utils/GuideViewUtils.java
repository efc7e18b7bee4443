/*
 * Shows a one-time guide dialog, remembered through a boolean flag in ConfigUtils.
 */
package com.zc.shortvideo.helper.utils;

import android.app.Activity;

import com.zc.shortvideo.helper.dialog.ShareGuideDialog;
import com.zz.utils.ConfigUtils;

/** First-run guides: the share guide is shown once, the first time a work reaches the share screen. */
public class GuideViewUtils {
    private static final String KEY_SHARE_GUIDE = "guide_share_shown";

    public static void showShareGuide(Activity activity) {
        // A finishing activity gets no guide, and the flag is left unset, so the guide can still
        // appear on a later visit.
        if (ConfigUtils.getBoolean(activity, KEY_SHARE_GUIDE) || activity.isFinishing()) {
            return;
        }
        // The flag is written before the dialog is shown, so the guide is never offered twice even
        // if this showing is interrupted.
        ConfigUtils.setBoolean(activity, KEY_SHARE_GUIDE, true);
        new ShareGuideDialog(activity).show();
    }
}
