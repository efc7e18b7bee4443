/*
 * Shows a full-width menu at the bottom of the screen and reports which row was tapped once the
 * dialog has closed. Tapping any row stores that row and dismisses; onDismissed maps the row id to
 * one of the menu_* codes and passes it to onMenuClick. setName sets the title text and showUpload
 * makes the upload row visible, and both need the views found in customPanel.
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
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

/**
 * 底部工具栏
 */
public class FileToolbarDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Codes handed to onMenuClick; the ll_info row reports menu_detail.
     */
    public static final int menu_share = 0;
    public static final int menu_rename = 1;
    public static final int menu_detail = 2;
    public static final int menu_delete = 3;

    public static final int menu_upload = 4;

    private OnMenuClickListener onMenuClickListener;

    private TextView tv_title;
    private View ll_upload;
    /**
     * The row that closed the dialog; the local variable of the same name in customPanel is the
     * inflated panel, not this field.
     */
    private View view;

    public FileToolbarDialog(Context context, OnMenuClickListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 0,
                false, R.color.translucent);

        this.onMenuClickListener = listener;

        // On API 21 and up the status bar is drawn in a translucent color over content laid out
        // beneath it.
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
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_file_toolbar, null);
        tv_title = view.findViewById(R.id.tv_title);

        view.findViewById(R.id.ll_share).setOnClickListener(this);
        view.findViewById(R.id.ll_rename).setOnClickListener(this);
        view.findViewById(R.id.ll_delete).setOnClickListener(this);
        view.findViewById(R.id.ll_info).setOnClickListener(this);
        // Cancel only dismisses: onDismissed has no branch for its id, so no menu code is sent.
        view.findViewById(R.id.ll_cancel).setOnClickListener(this);
        ll_upload = view.findViewById(R.id.ll_upload);
        ll_upload.setOnClickListener(this);

        return view;
    }

    public void setName(String message) {
        tv_title.setText(message);
    }

    public void showUpload() {
        ll_upload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        this.view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();

        // Null when the dialog closed without a row tap, which sends no code.
        if (view != null) {
            if (R.id.ll_share == view.getId()) {
                onMenuClickListener.onMenuClick(menu_share);
            } else if (R.id.ll_rename == view.getId()) {
                onMenuClickListener.onMenuClick(menu_rename);
            } else if (R.id.ll_delete == view.getId()) {
                onMenuClickListener.onMenuClick(menu_delete);
            } else if (R.id.ll_info == view.getId()) {
                onMenuClickListener.onMenuClick(menu_detail);
            } else if (R.id.ll_upload == view.getId()) {
                onMenuClickListener.onMenuClick(menu_upload);
            }
        }

        // Reset so the next dismissal starts with no tapped row.
        view = null;
    }

    /**
     * 按钮单击事件
     */
    public interface OnMenuClickListener {

        /**
         * 菜单单击
         * @param menuType 菜单类型
         */
        void onMenuClick(int menuType);
    }
}
