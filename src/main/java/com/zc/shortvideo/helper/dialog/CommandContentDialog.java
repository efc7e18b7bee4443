/*
 * Bottom sheet menu for a selected element, offering delete, reorder and cancel. Every click only
 * records the view and dismisses; the choice is acted on in onDismissed, so the listener runs
 * after the sheet has closed. Cancel matches no case and simply closes the sheet. The recorded
 * view is cleared afterwards, so a later dismissal without a click runs nothing.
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

public class CommandContentDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The control clicked last; onDismissed reads it and then clears it.
     */
    private View view;

    public static final int type_text = 0;
    public static final int type_image = 1;
    /**
     * Passed in the constructor; if it is null, each choice only closes the sheet.
     */
    private OnElementSelectListener onElementSelectListener;


    public CommandContentDialog(Context context, OnElementSelectListener onElementSelectListener) {
        // A full-width sheet anchored to the bottom of the screen.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, false, R.color.translucent);
        this.onElementSelectListener = onElementSelectListener;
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
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_command_content, null);
        view.findViewById(R.id.command_layout_delete).setOnClickListener(this);
        view.findViewById(R.id.command_layout_order).setOnClickListener(this);
        view.findViewById(R.id.command_tv_cancel).setOnClickListener(this);
        return view;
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
            switch (view.getId()) {
                case R.id.command_layout_delete:
                    if (onElementSelectListener != null) {
                        onElementSelectListener.onDelete();
                    }
                    break;
                case R.id.command_layout_order:
                    if (onElementSelectListener != null) {
                        onElementSelectListener.onSort();
                    }
                    break;
            }
        }
        view = null;
    }

    /**
     * onDelete and onSort correspond to the delete and order rows; cancel has no callback.
     */
    public interface OnElementSelectListener {
        void onDelete();

        void onSort();
    }
}
