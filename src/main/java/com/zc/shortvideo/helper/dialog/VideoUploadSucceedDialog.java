/*
 * A centred, modal notice with a close icon and a share button, which cannot be dismissed by
 * touching outside it. A click stores the tapped view and dismisses the dialog. onDismissed then
 * checks which view it was and calls the OnButtonClickResult listener only for share, so the
 * callback runs after the dialog has closed.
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

import androidx.annotation.NonNull;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.impl.OnButtonClickResult;
import com.zz.ui.dialog.BaseDialog;

public class VideoUploadSucceedDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The view that caused the dismissal. It is null when the dialog closes any other way, so no
     * callback fires then.
     */
    private View view;
    private OnButtonClickResult onButtonClickResult;

    public VideoUploadSucceedDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Same status bar handling as the other dialogs, but in the translucent colour that
            // matches the dim background.
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));

            View panelMain = findViewById(R.id.root_layout);
            if (panelMain != null) {
                panelMain.setFitsSystemWindows(false);
            }
        }
        // Both outside-touch paths are turned off, so only the two buttons close the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_upload_succeed, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Stored before dismiss so onDismissed can tell which button was pressed.
        view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (view != null) {
            if (view.getId() == R.id.btn_share) {
                // With no listener set, share just closes the dialog.
                if (onButtonClickResult != null) {
                    onButtonClickResult.onButtonClick();
                }
            }
            // Cleared so a later dismissal is not taken for another share click.
            view = null;
        }
    }

    public void setOnButtonClickResult(OnButtonClickResult onButtonClickResult) {
        this.onButtonClickResult = onButtonClickResult;
    }
}
