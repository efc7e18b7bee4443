/*
 * Shows a centred dialog with a text field and two buttons, and hands the typed text to an
 * OnTextListener. A button tap only records which view was tapped, hides the keyboard and
 * dismisses. The decision is made afterwards in onDismissed, which forwards the text only when the
 * recorded view is btn_right and the text is non-empty.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class TextEditDialog extends BaseDialog implements View.OnClickListener {

    private EditText et_text;
    private TextView btn_left, btn_right;
    private OnTextListener onTextListener;
    private View view;

    public TextEditDialog(Context context, OnTextListener onTextListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, true, R.color.transparent);
        this.onTextListener = onTextListener;

        // On Lollipop and later the window draws behind the status bar and colours the bar itself.
        // The root layout, when found, is set not to fit system windows so it is not padded for
        // the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View rootLayout = findViewById(R.id.dialog_root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        LinearLayout panel = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_text_edit, null);
        et_text = (EditText) panel.findViewById(R.id.et_text);
        btn_left = (TextView) panel.findViewById(R.id.btn_left);
        btn_right = (TextView) panel.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        return panel;
    }

    /**
     * Requires customPanel to have run, since et_text is assigned there; the cursor is placed
     * after the last character.
     */
    public void setText(String text) {
        et_text.setText(text);
        et_text.setSelection(et_text.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Remembered so that onDismissed, which runs after dismiss, can tell which button closed
        // the dialog.
        view = v;
        hideSoftInput();
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // The left button and a dismissal with no tap (view still null) both discard the input,
        // and empty text is dropped, so the listener never receives an empty string.
        if (view != null && R.id.btn_right == view.getId()) {
            String text = et_text.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                onTextListener.onTextInput(text);
            }
        }

        // Cleared so that a later dismissal not caused by a tap is not mistaken for the previous
        // button.
        view = null;
    }

    private void hideSoftInput() {
        InputMethodManager imemManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imemManager.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }

    public interface OnTextListener {

        void onTextInput(String text);
    }
}
