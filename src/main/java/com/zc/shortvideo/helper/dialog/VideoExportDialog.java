/*
 * Bottom sheet offering three export qualities. A button tap only records the tapped view and
 * dismisses. onDismissed then maps that view's id to a quality code and reports it through
 * OnExportListener. Dismissal without a button tap leaves the recorded view null and reports
 * nothing.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class VideoExportDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Quality codes passed to onExport: btn_normal gives 1, btn_high gives 2, btn_super gives 3.
     */
    public static final int export_normal = 1;
    public static final int export_high = 2;
    public static final int export_super = 3;
    private View view;
    private OnExportListener onExportListener;

    public VideoExportDialog(Context context, OnExportListener onExportListener)
    {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.HORIZONTAL, false,R.color.translucent);
        this.onExportListener = onExportListener;
        //实现全透明的状态栏效果
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //全屏显示内容
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View mContentView = findViewById(R.id.dialog_root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
    }


    @Override
    protected View customPanel()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_export, null);
        view.findViewById(R.id.btn_normal).setOnClickListener(this);
        view.findViewById(R.id.btn_high).setOnClickListener(this);
        view.findViewById(R.id.btn_super).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Reporting is deferred to onDismissed, so the listener runs after the sheet has closed.
        this.view = view;
        dismiss();
    }

    @Override
    protected void onDismissed()
    {
        super.onDismissed();

        // For example, tapping btn_high records that view, and this chain calls onExport(2). The
        // listener is not null-checked, so the constructor must receive a non-null one.
        if (view != null)
        {
            if(R.id.btn_normal == view.getId())
                onExportListener.onExport(export_normal);
            else if(R.id.btn_high == view.getId())
                onExportListener.onExport(export_high);
            else if(R.id.btn_super == view.getId())
                onExportListener.onExport(export_super);
        }

        // Cleared so a later dismissal without a tap does not repeat the previous export.
        view = null;
    }

    public interface OnExportListener
    {
        void onExport(int type);
    }
}
