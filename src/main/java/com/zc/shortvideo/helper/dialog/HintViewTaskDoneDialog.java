/*
 * Shows a full-width, dimmed dialog at the top once a task is done, previewing the result when its
 * path names an mp4 file. showUrl returns early for an empty path or when the shared preference
 * flag is already true. Otherwise it loads the preview, sets the flag and shows the dialog, so
 * later calls are skipped while that stored flag stays true. Back, an outside touch and the image
 * button all close it.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.tools.SPUtils;
import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DPUtils;

import java.io.File;

public class HintViewTaskDoneDialog extends BaseDialog {

    /**
     * Preview target, assigned in customPanel and loaded into by showUrl.
     */
    private ImageView img;

    public HintViewTaskDoneDialog(Context context) {
        // black_40 is also used as the status bar colour below, so the dimming covers the bar as
        // well.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.black_40);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.black_40));
            View groupView = findViewById(R.id.root_layout);
            if (groupView != null) {
                groupView.setFitsSystemWindows(false);
            }
        }

        setCancelableOnTouchMenuOutside(true);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }


    @Override
    protected View customPanel() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_hint_view_task_done, null);
        img = view.findViewById(R.id.task_view_img_show);
        ImageView imgItem = view.findViewById(R.id.task_view_img_item);
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Once a previous call has stored true under this key, every later call returns here
        // without showing anything.
        boolean is_show = SPUtils.getInstance().getBoolean("is_firts_task_done_show");
        if (is_show) {
            return;
        }
        File file = new File(url);
        if (file.exists()) {
            // Only an existing file whose path contains "mp4" is loaded, as a frame centre-cropped
            // with 4 dp rounded corners; any other path leaves the image unset, but the dialog is
            // still shown.
            if (url.contains("mp4")) {
                Glide.with(mContext).load(file).transform(
                        new CenterCrop(),
                        new RoundedCorners(DPUtils.dip2px(mContext, 4.0F))).into(img);
            }
        }
        // The flag is stored even when no preview was loaded, so a later call with a real video is
        // skipped too.
        SPUtils.getInstance().put("is_firts_task_done_show", true);
        show();
    }
}
