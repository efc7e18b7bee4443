/*
 * Centered text editor with an EditText, a confirm button and a cancel button, and focus is
 * requested on the field when the panel is built. Either button first calls the matching listener
 * method, passing the field's text on confirm, and then dismisses, so the callback runs while the
 * dialog is still showing. setEditContent and showKeyBorad are separate calls the owner makes to
 * prefill the field and raise the keyboard.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class ChangeTextDialog extends BaseDialog implements View.OnClickListener {
    private EditText edit;
    private View view;
    private OnClickLinstener linstener;

    public ChangeTextDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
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
        // The back key and outside taps are turned off, so only the two buttons close the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_change_text, null);
        edit = view.findViewById(R.id.dialog_edit_text_edit);
        TextView tv_confirm = view.findViewById(R.id.dialog_edit_text_tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.dialog_edit_text_tv_cancel);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Making the field focusable in touch mode lets requestFocus succeed without a tap, so the
        // cursor is already in the field.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        return view;
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        switch (view.getId()) {
            case R.id.dialog_edit_text_tv_confirm:
                if (linstener != null) {
                    // The text is passed as typed, including an empty string; no check is made
                    // here.
                    linstener.onConfirm(edit.getText().toString());
                }
                break;
            case R.id.dialog_edit_text_tv_cancel:
                if (linstener != null) {
                    linstener.onCancel();
                }
                break;

        }
        // Dismiss runs after the callback for both buttons, and also for any other view that uses
        // this listener.
        dismiss();
    }

    /**
     * Has effect only after customPanel has assigned edit; before that the call is silently
     * ignored.
     */
    public void setEditContent(String content) {
        if (edit != null) {
            edit.setText(content);
        }
    }

    public void showKeyBorad() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so a
        // second call closes it again.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setLinstener(OnClickLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    public interface OnClickLinstener {
        void onConfirm(String content);

        void onCancel();
    }
}
