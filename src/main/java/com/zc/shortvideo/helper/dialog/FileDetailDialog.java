/*
 * Centered dialog listing a media file's details. setFileInfo takes the name, folder, size and
 * modification time from the file system, the format from the name's extension, and resolution and
 * duration from MediaData. It also reads the last playback record through VideoCacheUtils. The
 * resolution row is hidden when no width is known, and the history section is hidden when no
 * record exists. Only the ok button closes it.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.VideoRecord;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DateUtils;
import com.zz.utils.FormatUtils;

import java.io.File;

public class FileDetailDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_name,tv_dir,tv_size,tv_date,tv_format,tv_resolution,tv_duration,tv_status,tv_last_date,tv_last_duration;
    private View ll_resolution_layout,tv_history,ll_history;
    private String TAG = "FileDetailDialog";

    public FileDetailDialog(Context context) {
        // Wraps its content in both directions over a translucent background.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);

        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //去除状态栏部分的灰色背景
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            // This layout's root uses the id root_layout, so the lookup differs from the other
            // dialogs here.
            View decorView = findViewById(R.id.root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_file_detail, null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_dir = (TextView) view.findViewById(R.id.tv_dir);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_format = (TextView) view.findViewById(R.id.tv_format);

        ll_resolution_layout = view.findViewById(R.id.ll_resolution_layout);
        tv_resolution = (TextView) view.findViewById(R.id.tv_resolution);
        tv_duration = (TextView) view.findViewById(R.id.tv_duration);

        tv_history = view.findViewById(R.id.tv_history);
        ll_history = view.findViewById(R.id.ll_history);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_last_date = (TextView) view.findViewById(R.id.tv_last_date);
        tv_last_duration = (TextView) view.findViewById(R.id.tv_last_duration);

        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        return view;
    }

    /**
     * Needs the views from customPanel and a path with a parent folder.
     */
    public void setFileInfo(MediaData mediaData){
        tv_name.setText(mediaData.name);
        // The external storage root is swapped for a readable label, so
        // /storage/emulated/0/DCIM/a.mp4 shows as that label followed by /DCIM.
        String dir = new File(mediaData.path).getParentFile().getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(),"手机存储");
        tv_dir.setText(dir);
        // File.length returns 0 for a missing file, so the size row shows a zero size rather than
        // failing.
        tv_size.setText(FormatUtils.formatBytesInByte(new File(mediaData.path).length()));
        tv_date.setText(DateUtils.parseLongTime(new File(mediaData.path).lastModified()));

        String format = "";
        // Takes the text after the last dot: "clip.final.mp4" gives "mp4", and a name without a
        // dot leaves the field empty.
        if (mediaData.name.contains(".")){
            format = mediaData.name.substring(mediaData.name.lastIndexOf(".") + 1);
        }
        tv_format.setText(format);

        // Width alone decides whether the row is shown; height is printed beside it as is.
        if (!TextUtils.isEmpty(mediaData.width)) {
            tv_resolution.setText(mediaData.width + "x" + mediaData.height);
            ll_resolution_layout.setVisibility(View.VISIBLE);
        }else {
            ll_resolution_layout.setVisibility(View.GONE);
        }
        // Duration is divided by 1000 before formatting as seconds, e.g. 95 000 gives 95.
        tv_duration.setText(DateUtils.parseSecond(mediaData.duration / 1000));

        VideoRecord videoRecord = VideoCacheUtils.getVideoRecord(mContext,mediaData.path);
        if (videoRecord != null){
            // Playback counts as finished only when the saved position equals the duration
            // exactly, e.g. 95 000 of 95 000, but not 94 900.
            tv_status.setText(videoRecord.current == videoRecord.duration ? "已结束" : "未结束");
            tv_last_date.setText(DateUtils.parseLongTime(videoRecord.time));
            tv_last_duration.setText(DateUtils.parseSecond(videoRecord.current / 1000));
        }else {
            // Without a record, both the history heading and its rows are hidden.
            tv_history.setVisibility(View.GONE);
            ll_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }
}
