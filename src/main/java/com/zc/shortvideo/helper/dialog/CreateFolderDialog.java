/*
 * Centered prompt that asks for a folder name, with a title, an input field and two buttons.
 * Either button records the clicked view and dismisses. In onDismissed only the right button reads
 * the field: a non-empty name goes to the listener, and an empty one shows a toast. The left
 * button closes without a callback, and the recorded view is cleared so a later dismissal does
 * nothing. The dialog is already closed when the empty-name toast appears, so the user must reopen
 * it to try again.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;

public class CreateFolderDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_title, btn_left, btn_right;
    private EditText et_name;
    /**
     * Set only through the constructor and called without a null check when the name is non-empty,
     * so callers must supply a listener.
     */
    private OnButtonClickListener onButtonClickListener;
    private View view;

    public CreateFolderDialog(Context context, OnButtonClickListener onButtonClickListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        this.onButtonClickListener = onButtonClickListener;
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View decorView = this.findViewById(R.id.dialog_root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        // The root is cast to LinearLayout, so the layout's top element must be one.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.mContext).inflate(R.layout.dialog_create_folder, null);
        tv_title = linearLayout.findViewById(R.id.tv_title);
        et_name = linearLayout.findViewById(R.id.et_name);
        btn_left = linearLayout.findViewById(R.id.btn_left);
        btn_right = linearLayout.findViewById(R.id.btn_right);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        return linearLayout;
    }

    /**
     * tv_title is assigned only in customPanel, so this call needs the panel to have been built
     * first.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (view != null) {
            if (R.id.btn_right == view.getId()) {
                String folderName = et_name.getText().toString();
                // TextUtils.isEmpty rejects only null or zero length; a name made only of spaces,
                // such as "  ", is passed on unchanged.
                if (!TextUtils.isEmpty(folderName)) {
                    onButtonClickListener.onCreateFolder(folderName);
                } else {
                    ToastUtils.show(mContext, "名称不能为空");
                }
            }
        }
        view = null;
    }

    public interface OnButtonClickListener {
        void onCreateFolder(String folderName);
    }
}
