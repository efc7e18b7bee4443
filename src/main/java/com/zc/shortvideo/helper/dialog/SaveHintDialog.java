/*
 * Modal prompt asking whether to save, with save, don't-save and close controls. Unlike the other
 * dialogs in this package, onClick calls the listener before dismissing, so onSave or onUnsave
 * runs while the dialog is still showing. The close icon only dismisses. Touch-outside and back
 * cancellation are turned off, so these three controls are the intended way out.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class SaveHintDialog extends BaseDialog implements View.OnClickListener {

    private EditText edit;
    /**
     * Optional; set through setLinstener and checked for null before each call, so with none set
     * the buttons just close the dialog.
     */
    private OnClickLinstener linstener;
    private View view;

    public SaveHintDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        // API 21 and up: transparent status bar handling, with a null-checked root lookup.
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
        // With every cancel path off, the dialog closes only through a control that reaches
        // dismiss in onClick.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_hint, null);
        ImageView img_cancel = view.findViewById(R.id.dialog_save_img_cancel);
        TextView text_save = view.findViewById(R.id.dialog_save_text_save);
        TextView text_unsave = view.findViewById(R.id.dialog_save_text_unsave);

        text_save.setOnClickListener(this);
        text_unsave.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        switch (view.getId()) {
            case R.id.dialog_save_text_save:
                if (linstener!=null)
                      linstener.onSave();
                break;
            case R.id.dialog_save_text_unsave:
                if (linstener!=null)
                    linstener.onUnsave();
                break;
            default:
                break;
        }
        // Every control dismisses, after any listener call, so the listener runs while the dialog
        // is still open.
        dismiss();
    }

    /**
     * Writes the text only when edit is non-null; otherwise the call has no effect.
     */
    public void setEditContent(String con){
        if (edit!=null)
            edit.setText(con);
    }

    public void setLinstener(OnClickLinstener linstener) {
        this.linstener = linstener;
    }

    /**
     * Adds nothing to the base dismissal, because the choice was already reported in onClick.
     */
    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    public interface OnClickLinstener{
        void onSave();
        void onUnsave();
    }
}
