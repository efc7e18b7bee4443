/*
 * Shows a centered rename box and reports the user's choice only after the dialog has closed.
 * setName fills the edit field; the MediaData form splits the name at its last dot, shows the part
 * before it and keeps the part after it as suffix. A button click only records the clicked view
 * and dismisses, and onDismissed then dispatches: the left button calls onLeftButtonClick, and the
 * right button reports the edited text with suffix re-attached. setMessage and both setName forms
 * use views found in customPanel, so that panel must already be built.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.MediaData;
import com.zz.ui.dialog.BaseDialog;

/**
 * 视频重命名对话框
 */
public class FileRenameDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Called from onDismissed without a null check, so a listener is needed whenever a button can
     * be clicked.
     */
    private OnButtonClickListener onButtonClickListener;

    private TextView tv_title, btn_left, btn_right;
    private EditText et_name;
    private View view;
    /**
     * lastName is the editable base name; suffix is the extension stripped by setName(MediaData),
     * or empty when the name had no dot.
     */
    private String lastName,suffix;

    public FileRenameDialog(Context context, OnButtonClickListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);

        this.onButtonClickListener = listener;
        // From API 21 the window paints its own status bar in the translucent color and lays
        // content beneath it; root_layout, if found, is told not to pad for system windows.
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
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_file_rename, null);

        tv_title = layout.findViewById(R.id.tv_title);
        et_name = layout.findViewById(R.id.et_name);
        btn_left = layout.findViewById(R.id.btn_left);
        btn_right = layout.findViewById(R.id.btn_right);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        return layout;
    }

    public void setMessage(String message) {
        tv_title.setText(message);
    }

    public void setName(String name) {
        this.lastName = name;
        et_name.setText(lastName);
        // Puts the cursor at the end; this form leaves suffix as it was, so a suffix from an
        // earlier setName(MediaData) is still appended on the right button.
        et_name.setSelection(lastName.length());
    }

    public void setName(MediaData data) {

        suffix = "";

        if (data.name.contains(".")) {
            // Example: "clip.v2.mp4" gives suffix "mp4" and lastName "clip.v2"; ".mp4" gives an
            // empty lastName.
            suffix = data.name.substring(data.name.lastIndexOf(".") + 1);
            lastName = data.name.substring(0, data.name.lastIndexOf("."));
        } else {
            lastName = data.name;
        }

        et_name.setText(lastName);
        et_name.setSelection(lastName.length());
    }



    @Override
    public void onClick(View v) {
        this.view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();

        // view is null when the dialog closed without a button click, so no callback fires then.
        if (view != null) {
            if (R.id.btn_left == view.getId()) {
                onButtonClickListener.onLeftButtonClick();
            } else if (R.id.btn_right == view.getId()) {
                String name = et_name.getText().toString();
                // An empty field sends nothing, even though the dialog is already gone.
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(suffix)) {
                        // Example: field "holiday" with suffix "mp4" reports "holiday.mp4".
                        onButtonClickListener.onRightButtonClick(name + "." + suffix);
                    } else {
                        onButtonClickListener.onRightButtonClick(name);
                    }

                }
            }
        }

        // Cleared so a later dismiss without a click does not replay this button.
        view = null;
    }

    /**
     * 按钮单击事件
     */
    public interface OnButtonClickListener {

        /**
         * 左边按钮单击
         */
        void onLeftButtonClick();

        /**
         * 右边按钮单击
         * @param name 重命名名称
         */
        void onRightButtonClick(String name);
    }
}
