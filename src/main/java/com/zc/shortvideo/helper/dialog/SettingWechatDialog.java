/*
 * Small centred dialog that copies a string resource to the clipboard. The add icon puts
 * settings_wechate_value on the system clipboard as plain text and shows a toast, and the dialog
 * stays open. The close icon dismisses it. No result is passed back to a caller.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;

public class SettingWechatDialog extends BaseDialog implements View.OnClickListener {

    private View view;

    public SettingWechatDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        // API 21 and up: draws under a transparent status bar; the root lookup is null-checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View mContentView = findViewById(R.id.root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_wechat, null);
        ImageView img_close = view.findViewById(R.id.dialog_wechat_img_close);
        ImageView img_add = view.findViewById(R.id.dialog_wechat_img_add);

        // Only these two icons are wired; unlike SaveHintDialog, this dialog makes no
        // setCancelable calls.
        img_close.setOnClickListener(this);
        img_add.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        switch (view.getId()) {
            case R.id.dialog_wechat_img_add:
                // The copied text comes from resources, so changing it needs only a string
                // resource edit.
                String weChat = mContext.getString(R.string.settings_wechate_value);
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", weChat);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The toast confirms the copy; the dialog stays up until the close icon is tapped.
                ToastUtils.show(mContext, mContext.getString(R.string.settings_copy_success));
                break;
            case R.id.dialog_wechat_img_close:
                dismiss();
                break;
            default:
                break;
        }

    }
}
