/*
 * Shows a centered message after a VIP purchase that invites the user to add a customer-service
 * contact, with key phrases highlighted. The confirm button copies a fixed account string to the
 * clipboard, shows a toast and dismisses. Cancel and the close icon only dismiss. There is no
 * listener, so the caller never learns which control was used. showDialog creates the dialog and
 * shows it in one call.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.TextColorUtils;

/**
 * 自定义消息提示 Dialog
 */
public class BuyVipSucceedDialog extends BaseDialog implements View.OnClickListener {
    public BuyVipSucceedDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // The status bar calls used here need API 21, so they are guarded; below that level the
        // window keeps its default status bar handling.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View decorView = this.findViewById(R.id.root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
        // The back key and outside taps are disabled, so only the three controls close the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_buy_vip_succeed, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // The phrases in the array are drawn in the app color wherever they appear in the message.
        tv_content.setText(TextColorUtils.highlightText(mContext.getResources().getColor(R.color.app_color),
                "添加客服微信，即可领取精美视频教程礼包，更有现金红包返利等你~",
                new String[]{"精美视频教程礼包", "现金红包"}));
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The copy runs before the toast, so the message reports a copy that has already
                // happened; then the dialog closes.
                ClipBoardUtil.copy(mContext, "service_account_example");
                ToastUtils.show(mContext,"微信号已复制到剪切板");
                dismiss();
                break;
        }
    }

    public static void showDialog(Activity activity) {
        BuyVipSucceedDialog buyVipExitDialog = new BuyVipSucceedDialog(activity);
        buyVipExitDialog.show();
    }
}
