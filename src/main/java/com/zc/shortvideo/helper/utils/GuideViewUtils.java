package com.zc.shortvideo.helper.utils;

import android.app.Activity;

import com.zc.shortvideo.helper.dialog.ShareGuideDialog;
import com.zz.utils.ConfigUtils;

/**
 * First-use guides: each is shown once, then remembered in ConfigUtils.
 */
public class GuideViewUtils {

    private static final String SHARE_GUIDE_SHOWN = "SHARE_GUIDE_SHOWN";

    /** The share-list guide (ShareGuideDialog), on the first visit of the share screen only. */
    public static void showShareGuide(Activity activity) {
        if (activity == null || activity.isFinishing() || ConfigUtils.getBoolean(activity, SHARE_GUIDE_SHOWN)) {
            return;
        }
        ConfigUtils.setBoolean(activity, SHARE_GUIDE_SHOWN, true);
        new ShareGuideDialog(activity).show();
    }
}
