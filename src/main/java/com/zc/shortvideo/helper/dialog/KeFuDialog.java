/*
 * Centred dialog that shows a phone number and a WeChat id. Tapping the id copies it to the
 * clipboard and confirms with a toast, while the close icon dismisses the dialog through the
 * class's own onClick. Both values are fixed strings set in customPanel.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;

/**
 * Implements OnClickListener only for the close icon; the WeChat text has its own anonymous
 * listener.
 */
public class KeFuDialog extends BaseDialog implements View.OnClickListener {

    public KeFuDialog(Context context) {
        // Unlike the guide dialogs, this one never calls the cancel setters, so back and
        // outside-touch behaviour stay as the base class leaves them.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View groupView = findViewById(R.id.root_layout);
            if (groupView != null) {
                groupView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_kefu, null);
        TextView tv_weixin = view.findViewById(R.id.tv_weixin);
        TextView tv_phone = view.findViewById(R.id.tv_phone);

        // The phone text is display only and gets no click action.
        String phone = "000-00000000";
        String weixin = "example_service";

        tv_phone.setText(phone);
        tv_weixin.setText(weixin);

        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // weixin is effectively final, which lets the anonymous listener capture it.
                ClipBoardUtil.copy(mContext,weixin);
                // The toast says the WeChat id has been copied to the clipboard.
                ToastUtils.show(mContext,"微信号已复制到剪切板");
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
