/*
 * Modal progress dialog for a video task, fed in two ways. A broadcast receiver registered in the
 * constructor reads progress values and a completion path from matching intents. It updates the
 * circular view and, on completion, opens the playback screen and finishes the host activity.
 * showFirstHintProgress runs a simulated task on DialogHandler instead: the first tick copies a
 * bundled sample video, simpleProgress rises by one every 20 ms, and past 99 the sample playback
 * opens and the activity finishes. showProgress ignores updates while the dialog is hidden.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoTaskPlayActivity;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zc.shortvideo.helper.view.CircleProgressView;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.FileUtils;

public class TaskProgressDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private CircleProgressView progressView;
    private View img_cancel;
    private DialogHandler handler;
    private Activity mActivity;
    /**
     * Simulated progress counter, running from 0 to 100 as DialogHandler advances it.
     */
    private int simpleProgress = 0;
    private String path;
    /**
     * Empty until the first simulated tick; the handler checks it so the sample file is copied
     * only once.
     */
    private String targetPath;

    public TaskProgressDialog(Context context, Activity activity) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        this.mActivity = activity;
        // Created before the receiver is registered so showFirstHintProgress can post to it.
        // Broadcasts can arrive before show(), and showProgress drops them.
        handler = new DialogHandler(mContext, this);

        IntentFilter filter = new IntentFilter("CreateVideoService.changed.progress");
        // From API 33 a receiver must state whether it is exported. NOT_EXPORTED limits it to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter);
        }
        // Neither outside taps nor back can cancel the dialog, so it closes only through the close
        // icon or by finishing the activity.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // -1 means the intent carries no progress value. One intent may carry both progress
            // and completion.
            int i = intent.getIntExtra("isChangedProgress", -1);
            if (i != -1) {
                showProgress(i);
            }
            boolean isCompleted = intent.getBooleanExtra("isProgressCompleted", false);
            if (isCompleted) {
                String data = intent.getStringExtra("isProgressCompletedPath");
                showProgress(100);
                // Navigation happens only while the dialog is visible, so a dismissed dialog
                // ignores a late completion. The playback screen gets the reported path and the
                // camera target path.
                if (isShowing() && !TextUtils.isEmpty(data)) {
                    VideoTaskPlayActivity.start(context, data, Constants.getCameraTargetPath(), true);
                    mActivity.finish();
                }

            }

        }
    };

    @Override
    protected View customPanel() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_progress, null);
        progressView = v.findViewById(R.id.dialog_view_progress);
        img_cancel = v.findViewById(R.id.dialog_voideo_img_close);
        img_cancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        this.view = v;
        int id = v.getId();
        if (id == R.id.dialog_voideo_img_close) {
            dismiss();
        }
    }

    private void showProgress(int progress) {
        // Updates before show() or after dismissal are dropped. progressView exists only after
        // customPanel has run.
        if (!isShowing()) {
            return;
        }
        progressView.updataProgress(progress);//更新当前进度的值
    }

    public void showFirstHintProgress() {
        // Posts the first simulated tick. The close icon is hidden, so the user cannot end the
        // simulated run.
        handler.sendEmptyMessage(0);
        img_cancel.setVisibility(View.GONE);
        if (!isShowing()) {
            show();
        }
    }

    private class DialogHandler extends DefaultHandler<TaskProgressDialog> {

        public DialogHandler(Context context, TaskProgressDialog dialog) {
            super(context, dialog);
        }

        @Override
        public void handleMessage(Message msg, TaskProgressDialog dialog) {
            if (dialog == null)
                return;
            // The copy happens on the first tick only. Ticks show progress 0 to 99. The 101st
            // tick, with simpleProgress at 100, shows 100 and leaves, about 2000 ms after the
            // start.
            if (TextUtils.isEmpty(targetPath)) {
                targetPath = Constants.getCameraTargetPath();
                path = FileUtils.copyAssetFile(TaskProgressDialog.this.mContext, "video/video_sample.mp4", targetPath);
            }
            if (simpleProgress > 99) {
                showProgress(100);
                VideoTaskPlayActivity.startSimple(dialog.mContext, path, "");
                mActivity.finish();
            } else {
                showProgress(simpleProgress);
                simpleProgress++;
                // Posting again after each tick gives 20 ms between steps. No message is posted
                // once the task finishes, which ends the loop.
                handler.sendEmptyMessageDelayed(0, 20);
            }
        }
    }
}
