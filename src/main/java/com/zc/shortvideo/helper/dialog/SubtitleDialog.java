/*
 * Bottom-anchored, full-width sheet offering two ways to add a subtitle: typing one in a
 * TextEditDialog, or starting speech recognition. A click records the view that closed the sheet
 * in view, and any typed text in subtitle. onDismissed reads both fields to decide whether to pass
 * the text on, so a typed subtitle reaches the listener only after the sheet has closed.
 * Recognition is reported at once on click, before the dismissal.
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

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DLog;

public class SubtitleDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private OnSubtitleListener onSubtitleListener;

    public void setOnSubtitleListener(OnSubtitleListener onSubtitleListener) {
        this.onSubtitleListener = onSubtitleListener;
    }

    public SubtitleDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        // On API 21 and later the window is laid out behind the status bar, which is painted
        // transparent. The root layout, when it exists, stops reserving space for system bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.dialog_root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_subtitle, null);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        v.findViewById(R.id.iv_create_subtitle).setOnClickListener(this);
        v.findViewById(R.id.ll_create_subtitle).setOnClickListener(this);
        v.findViewById(R.id.ll_recognition_subtitle).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The close icon's id matches neither create id, so onDismissed delivers nothing
                // after this dismissal.
                view = v;
                dismiss();
                break;
            case R.id.iv_create_subtitle:
            case R.id.ll_create_subtitle:
                // view and subtitle are set only inside the input callback, so nothing here
                // changes until the editor reports text.
                new TextEditDialog(mContext, new TextEditDialog.OnTextListener() {
                    @Override
                    public void onTextInput(String text) {
                        view = v;
                        subtitle = text;
                        dismiss();
                    }
                }).show();
                break;
            case R.id.ll_recognition_subtitle:
                // DLog.EnableLog is passed as savePcm, so the logging switch decides whether
                // recognition audio is saved.
                onSubtitleListener.onStartRecognition(DLog.EnableLog);
                dismiss();
                break;
        }
    }

    private String subtitle;

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Only a dismissal started from a create control, with non-empty text, reaches
        // onCreateSubtitle. If the user submits no text, the sheet closes but nothing is
        // delivered.
        if (view != null && (view.getId() == R.id.ll_create_subtitle || view.getId() == R.id.iv_create_subtitle)) {
            if (!TextUtils.isEmpty(subtitle)) {
                onSubtitleListener.onCreateSubtitle(subtitle);
            }
        }
        // Clearing view means a later dismissal delivers nothing unless a create control runs
        // again. subtitle is not cleared, but the next entry overwrites it before it is read.
        view = null;
    }

    /**
     * Callbacks to the host: the start of recognition with its save flag, and the finished typed
     * subtitle.
     */
    public interface OnSubtitleListener {
        void onStartRecognition(boolean savePcm);

        void onCreateSubtitle(String text);
    }

}
