/*
 * Posts and updates one system notification slot for a video task: a plain entry, a one-off
 * message, a progress bar, and a final success or failure message followed by a vibration. show,
 * showProgressNotification, showCompleteNotification and showError share the builder, manager and
 * notification fields. Settings such as the content title therefore carry over from one call to
 * the next unless they are overwritten. Each call posts under the same id, so every post replaces
 * the one before it. The context field is set only by the show methods, and hintTaskStatus and
 * showError depend on it.
 */
package com.zc.shortvideo.helper.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.VideoTaskActivity2;
import com.zc.shortvideo.helper.notify.NotificationCenter;

public class NotificationVideoTask {
    /**
     * Every notify call here uses this id, so each post replaces whatever was shown before it.
     */
    private final static int notifiId = 100001;
    private final static int notifiId2 = 100002;
    private Notification notification;
    private Vibrator vibrator;
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Reused across calls. Anything set on it, such as the title or progress, stays until a later
     * call changes it.
     */
    private NotificationCompat.Builder builder;
    private long lastProgress = -1;


    /**
     * Creates a fresh builder, discarding any kept one, and posts a low-priority entry with no
     * title or text. Tapping it opens VideoTaskActivity2 with no extra, using request code 0.
     */
    public void show(Context context) {
        this.context = context;
        builder = NotificationCenter.getNotificationBuilder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(Notification.PRIORITY_LOW);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), com.zc.shortvideo.helper.R.mipmap.ic_launcher);
        builder.setLargeIcon(bm);
        Intent intent = new Intent(context, VideoTaskActivity2.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        // 通过builder.build()返回通知。再将返回的通知在下拉通知里面显示出来
        notificationManager = NotificationCenter.getNotificationManager(context);
        notification = builder.build();
        // Plain assignment leaves FLAG_ONLY_ALERT_ONCE as the only flag, so reposting under the
        // same id updates quietly instead of alerting again.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(notifiId, notification);
    }


    /**
     * Works on a local builder and manager, so the fields used by the progress calls are
     * untouched. It still posts under the shared id, replacing the current notification.
     */
    public void showSimple(Context context, String msg) {
        this.context = context;
        NotificationCompat.Builder builder = NotificationCenter.getNotificationBuilder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), com.zc.shortvideo.helper.R.mipmap.ic_launcher);
        builder.setLargeIcon(bm);
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        NotificationManager notificationManager = NotificationCenter.getNotificationManager(context);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(notifiId, notification);
    }

    public void showProgressNotification(Context context, String msg, int progress) {
        this.context = context;
        // The builder is created only on first use, which lets repeated progress calls update one
        // notification.
        if (builder == null) {
            builder = NotificationCenter.getNotificationBuilder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(bm);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        String titleMsg = msg + ".mp4";
        // 标题过长时保留开头和结尾，中间用省略号
        if(titleMsg.length()>16){
            titleMsg = titleMsg.substring(0,7)+"..."+ titleMsg.substring(titleMsg.length()-10, titleMsg.length());
        }
        builder.setContentTitle(titleMsg);
        String progressMsg = String.valueOf(progress) + "%";
        builder.setContentText(progressMsg);
        // With a maximum of 100, progress is read as a percent and shown as a determinate bar.
        builder.setProgress(100, progress, false);
        notification = builder.build();
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        Intent intent = new Intent(context, VideoTaskActivity2.class);
        intent.putExtra("position", 0);
        // The request code is notifiId and the flag is FLAG_UPDATE_CURRENT, so this intent's
        // "position" extra replaces the extra of any earlier pending intent with the same code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifiId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        if (notificationManager == null) {
            notificationManager = NotificationCenter.getNotificationManager(context);
        }
        notificationManager.notify(notifiId, notification);
    }

    /**
     * Reuses the builder, so the title from the last progress call stays while the text changes to
     * the success or failure string.
     */
    public void showCompleteNotification(Context context, boolean isSucceed) {
        this.context = context;
        if (builder == null) {
            builder = NotificationCenter.getNotificationBuilder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(bm);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        String progressMsg;
        if (isSucceed) {
            progressMsg = context.getString(R.string.center_video_task_succeed);
        } else {
            progressMsg = context.getString(R.string.center_video_task_fail);
        }
        builder.setContentText(progressMsg);
        notification = builder.build();
        // Assignment drops FLAG_ONLY_ALERT_ONCE here, so this final post is not treated as a
        // silent update.
        notification.flags = Notification.FLAG_LOCAL_ONLY;
        if (notificationManager == null) {
            notificationManager = NotificationCenter.getNotificationManager(context);
        }
        Intent intent = new Intent(context, VideoTaskActivity2.class);
        intent.putExtra("position", 1);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifiId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notificationManager.notify(notifiId, notification);
        // Vibration comes after the post, and it needs the context stored above.
        hintTaskStatus();
    }

    /**
     * The Vibrator is fetched once from the stored context, cached, and then vibrates for 500 ms
     * on each call.
     */
    private void hintTaskStatus() {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(500);
    }

    /**
     * Sets no context of its own and relies on fields from an earlier show call. It changes only
     * the title, keeping the last text and progress.
     */
    public void showError() {
        if (builder != null) {
            builder.setContentTitle(context.getString(R.string.center_task_fail));
        }
        if (notificationManager != null) {
            notification = builder.build();
            notificationManager.notify(notifiId, notification);
        }
    }

    public void updataNotifiViewDate() {
    }
}
