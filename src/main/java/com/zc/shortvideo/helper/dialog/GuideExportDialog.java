/*
 * Shows a full-screen, non-cancelable guide whose hint states how many items were selected, and
 * closes when its guide area is tapped. setSelectSize formats the count into the export_photo
 * string and writes it into the hint view found in customPanel, so that panel must exist first. On
 * a tap the dialog dismisses itself before calling the listener, and passes the tapped layout as a
 * non-null view.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

/**
 * 导出引导弹窗
 */
public class GuideExportDialog extends BaseDialog {

    private View.OnClickListener onClickListener;

    private TextView tv;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public GuideExportDialog(Context context) {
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
        // Back presses and outside touches are disabled, leaving the guide area as the only way
        // out.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_guide_export, null);

        LinearLayout guideExportLayout = view.findViewById(R.id.guide_export_layout);
        tv = view.findViewById(R.id.guide_export_tv_hint);
        guideExportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs while this guide is already closing.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        return view;
    }

    public void setSelectSize(int size) {
        // String.format uses the default locale; size fills the placeholder of export_photo.
        String s = String.format(mContext.getString(R.string.export_photo), size);
        tv.setText(s);
    }

}
