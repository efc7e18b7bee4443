/*
 * Opens on a notification tap without a visible screen of its own. It reads the notification id
 * from the intent, and for the wakeup-push id opens the attached WakeupAdInfo url through
 * AppUtils. It then finishes immediately.
 */
package com.zc.shortvideo.helper.ads;

import android.app.Activity;
import android.os.Bundle;

import com.zc.shortvideo.helper.notify.NotificationCenter;
import com.zc.shortvideo.helper.utils.AppUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DateUtils;
import com.zz.utils.HASH;

public class NotificationOnClick extends Activity{

    int id = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
        id = getIntent().getIntExtra("id", 0);

        if (id == NotificationCenter.notify_id_wakeup_push){
            WakeupAdInfo wakeupAdInfo =  (WakeupAdInfo) getIntent().getSerializableExtra("info");
            if (wakeupAdInfo != null){
                AppUtils.openAppWithUrl(NotificationOnClick.this, wakeupAdInfo.url, wakeupAdInfo.title);
                // Stores today's date under a key made from the url's md5 plus "_click", so the
                // click is recorded per url and day.
                ConfigUtils.setString(NotificationOnClick.this, HASH.md5(wakeupAdInfo.url)+"_click", DateUtils.getToday());
            }
        }
        finish();
    }


}
