/*
 * Edits a single name in a centered dialog. setNickName or setRealName sets the title, fills the
 * text field and puts the cursor at the end. Either button records the clicked view and dismisses.
 * onDismissed then calls the left-button callback, or passes the entered text to the right-button
 * callback only when it is non-empty, otherwise showing a toast. The listener given to the
 * constructor is called without a null check, so it must not be null.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class NicknameDialog extends BaseDialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick(String nickName);
    }

    private OnButtonClickListener onButtonClickListener;

    private EditText editText_message;
    private TextView btn_left, btn_right, tv_title;
    /**
     * The button that caused the dismissal, cleared in onDismissed; it stays null when the dialog
     * is closed another way.
     */
    private View view;

    public NicknameDialog(Context context, NicknameDialog.OnButtonClickListener onButtonClickListener) {

        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1,
                false, R.color.translucent);

        this.onButtonClickListener = onButtonClickListener;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));

            View dialog_root_layout = findViewById(R.id.root_layout);
            if (dialog_root_layout != null) {
                dialog_root_layout.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_nickname, null);

        editText_message = (EditText) layout.findViewById(R.id.modify_nickname_edit);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        btn_left = (TextView) layout.findViewById(R.id.btn_left);
        btn_right = (TextView) layout.findViewById(R.id.btn_right);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        return layout;
    }

    /**
     * Relies on customPanel having already looked up tv_title and the edit field.
     */
    public void setNickName(String nikeName) {
        tv_title.setText("修改昵称");
        editText_message.setText(nikeName);
        // Moves the cursor after the last character so typing continues from the end of the
        // current name.
        editText_message.setSelection(editText_message.getText().length());
    }

    public void setRealName(String realName) {
        tv_title.setText("修改真实姓名");
        editText_message.setText(realName);
        editText_message.setSelection(editText_message.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Both buttons take this path, and the choice is only acted on in onDismissed, after the
        // dialog has closed.
        view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // With no recorded button, for example a dismissal by back press, neither callback fires.
        if (view != null) {
            if (R.id.btn_left == view.getId()) {
                onButtonClickListener.onLeftButtonClick();
            } else if (R.id.btn_right == view.getId()) {
                String nikeName = editText_message.getText().toString();
                // 昵称为空时不回调，只提示保持不变
                if (!TextUtils.isEmpty(nikeName)) {
                    onButtonClickListener.onRightButtonClick(nikeName);
                } else {
                    Toast.makeText(mContext, "为空保持不变", Toast.LENGTH_LONG).show();
                }
            }
        }
        view = null;
    }
}
