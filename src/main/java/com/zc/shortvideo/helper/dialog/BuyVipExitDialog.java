/*
 * Shows a centered prompt offering a VIP purchase, with a highlighted promotional message, a
 * confirm button, a cancel button and a close icon. A click on confirm or cancel records the
 * clicked view and then dismisses. The listener is called only later, from onDismissed, so the
 * callback runs after the dialog has closed. The close icon dismisses without recording a view, so
 * it triggers no callback. showDialog builds the dialog, wires the listener and shows it in one
 * call.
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
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.utils.TextColorUtils;

/**
 * 自定义消息提示 Dialog
 */
public class BuyVipExitDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Optional; when it is null, confirm and cancel still close the dialog but notify nobody.
     */
    private OnButtonClickListener onButtonClickListener;
    /**
     * Holds the button that caused the dismissal; onDismissed reads it to choose which callback to
     * run.
     */
    private View view;

    public BuyVipExitDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // setStatusBarColor and these window flags exist from API 21, hence the guard; the window
        // draws its own status bar background in the translucent color behind a full-screen
        // layout.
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
        // All three cancel paths are turned off, so the back key and outside taps do nothing; only
        // the buttons and the close icon end the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_buy_vip_exit, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // highlightText receives the app color, the full message and the phrases to color within
        // it.
        tv_content.setText(TextColorUtils.highlightText(mContext.getResources().getColor(R.color.app_color),
                "现在开通VIP，即可特享5折再送1年活动，领取精美视频教程礼包",
                new String[]{"精美视频教程礼包", "genpaidashi", "特享5折再送1年"}));
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_ok:
            case R.id.btn_cancel:
                // Remembered for onDismissed; the close icon skips this step, so its dismissal
                // runs no callback.
                this.view = view;
                dismiss();
                break;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (view != null) {
            // Confirm maps to onRightButtonClick; any other recorded view can only be cancel,
            // since onClick records nothing else, and it maps to onLeftButtonClick.
            if (view.getId() == R.id.btn_ok) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onRightButtonClick();
                }
            } else {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onLeftButtonClick();
                }
            }
        }
    }

    /**
     * The listener is set before show, so it is in place before any click can happen.
     */
    public static void showDialog(Activity activity, OnButtonClickListener onButtonClickListener) {
        BuyVipExitDialog buyVipExitDialog = new BuyVipExitDialog(activity);
        buyVipExitDialog.setOnButtonClickListener(onButtonClickListener);
        buyVipExitDialog.show();
    }
}
