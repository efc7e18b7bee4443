/*
 * Bottom sheet offering text, image or cancel; the choice is reported to OnElementSelectListener
 * only after the dialog has closed. onClick stores the tapped view and dismisses, and onDismissed
 * maps that view's id to type_text or type_image, then clears it. A dismissal with no stored tap
 * therefore reports nothing.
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

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class InsertElementDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The values passed to onElementSelect: 0 for text, 1 for image.
     */
    public static final int type_text = 0;
    public static final int type_image = 1;
    private OnElementSelectListener onElementSelectListener;
    /**
     * The last tapped option, kept from onClick until onDismissed reads it.
     */
    private View view;

    public interface OnElementSelectListener {
        void onElementSelect(int type);
    }

    public InsertElementDialog(Context context, OnElementSelectListener onElementSelectListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, false, R.color.translucent);
        this.onElementSelectListener = onElementSelectListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar is set to transparent here, and the root looked up is
            // dialog_root_layout.
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View groupView = findViewById(R.id.dialog_root_layout);
            if (groupView != null) {
                groupView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_insert_element, null);
        view.findViewById(R.id.ll_text).setOnClickListener(this);
        view.findViewById(R.id.ll_image).setOnClickListener(this);
        view.findViewById(R.id.ll_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // All three options share this handler; the id is checked later, in onDismissed.
        view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Null when the dialog closes without a tap; ll_cancel matches neither branch, so cancel
        // also reports nothing.
        if (view != null) {
            if (R.id.ll_text == view.getId()) {
                onElementSelectListener.onElementSelect(InsertElementDialog.type_text);
            } else if (R.id.ll_image == view.getId()) {
                onElementSelectListener.onElementSelect(InsertElementDialog.type_image);
            }
        }
        // Reset so the next showing starts with no selection.
        view = null;
    }
}
