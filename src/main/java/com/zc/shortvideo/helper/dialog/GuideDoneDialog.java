/*
 * Shows a full-screen, non-cancelable guide; tapping it notifies the listener, closes this guide
 * and opens a GuideExportDialog as the next step. The export dialog is created on the first tap
 * with the count from setSelectListSize, then reused on later taps. Both steps share one listener:
 * this dialog calls it with null, the export dialog with the view that was tapped, so a listener
 * can tell the two apart.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

/**
 * 完成引导弹窗
 */
public class GuideDoneDialog extends BaseDialog {

    private View.OnClickListener onClickListener;

    /**
     * Built once; setSelectListSize calls after its creation do not change its hint text.
     */
    private GuideExportDialog exportDialog;

    /**
     * Count shown in the export hint; set it before the first tap, as it is read only when the
     * export dialog is built.
     */
    private int size;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public GuideDoneDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.TOP, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));

            View rootLayout = findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_guide_done, null);

        RelativeLayout layout = view.findViewById(R.id.guide_done_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
                dismiss();
                showGuideExportDialog();
            }
        });

        return view;
    }

    private void showGuideExportDialog() {
        if (exportDialog == null) {
            exportDialog = new GuideExportDialog(mContext);
            exportDialog.setSelectSize(size);
            exportDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs each export tap at error level under TAG before forwarding it.
                    Log.e(TAG, "onClick: " );

                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
        exportDialog.show();
    }

    public void setSelectListSize(int size){
        this.size = size;
    }
}
