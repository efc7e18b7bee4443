/*
 * Static helpers that hand out the system NotificationManager and NotificationCompat builders tied
 * to a single app channel. On Android 8.0 and later, every manager lookup registers that channel
 * with default importance, no sound, vibration off and lights on. Builder, show and cancel calls
 * all go through that lookup, so the channel exists before any notification refers to it.
 */
package com.zc.shortvideo.helper.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zz.utils.DLog;

public class NotificationCenter {


    public static final int notify_id_wakeup_push = 10005;

    /**
     * The channel id and the user-visible channel name are the same string.
     */
    public static final String PUSH_CHANNEL_ID = "AI剪辑师通知";
    public static final String PUSH_CHANNEL_NAME = "AI剪辑师通知";


    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android 8.0 需要设定通知的channelId
            // Creating a channel whose id already exists does not reset the importance or sound
            // the user has chosen, so repeating this on every lookup keeps those choices.
            NotificationChannel chan = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME,
                    NotificationManager
                            .IMPORTANCE_DEFAULT);
            chan.enableVibration(false);
            chan.enableLights(true);
            chan.setSound(null, null);
            mNotificationManager.createNotificationChannel(chan);
        }
        return mNotificationManager;
    }


    public static NotificationCompat.Builder getNotificationBuilder(Context context) {
        // Called only for its side effect of registering the channel before the builder refers to
        // its id.
        getNotificationManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android 8.0 需要设定通知的channelId
            return new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
        } else {
            // Below 8.0 channels do not exist, so the constructor without a channel id is used.
            return new NotificationCompat.Builder(context);
        }
    }


    public static void cancelNotification(Context context, int notification_id) {
        DLog.d("NotificationCenter", "cancelNotification: " + notification_id);
        getNotificationManager(context).cancel(notification_id);
    }

    public static void showNotify(Context context, Notification notification, int notification_id) {
        DLog.d("NotificationCenter", "showNotify: " + notification_id);
        getNotificationManager(context).notify(notification_id, notification);
    }

    /**
     * Builds from a fresh channel builder; titleRes appears only in the log line.
     */
    public static Notification getForeroundNotify(Context context, int titleRes) {
         DLog.d("NotificationCenter", "getForeroundNotify: "+titleRes);
        NotificationCompat.Builder mBuilder = getNotificationBuilder(context);

        return mBuilder.build();
    }

}
