/*
 * Bottom sheet that offers edit, delete and cancel for an item. Every tap is stored in view and
 * closes the sheet. onDismissed then maps the stored id to onEdit or onDelete. Cancel, or a
 * dismiss with nothing stored, produces no callback.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class ProductItemDialog extends BaseDialog implements View.OnClickListener {

    public static final int type_text = 0;
    public static final int type_image = 1;

    /**
     * May be null; each callback call checks it first.
     */
    private OnElementSelectListener onElementSelectListener;
    /**
     * Last tapped control, read and then cleared in onDismissed.
     */
    private View view;

    public ProductItemDialog(Context context, OnElementSelectListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, -1, -2, 0, false, R.color.translucent);
        this.onElementSelectListener = listener;
        // On API 21 and up, the sheet draws under a transparent status bar; the root lookup is
        // null-checked in case the view is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View mContentView = findViewById(R.id.dialog_root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_product_item, null);
        view.findViewById(R.id.product_layout_delete).setOnClickListener(this);
        view.findViewById(R.id.product_layout_edit).setOnClickListener(this);
        view.findViewById(R.id.product_tv_cancel).setOnClickListener(this);
        return view;
    }

    /**
     * The tap is only stored here, so the edit or delete callback runs after the dialog has
     * dismissed rather than during the click.
     */
    @Override
    public void onClick(View v) {
        view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (view != null) {
            switch (view.getId()) {
                case R.id.product_layout_edit:
                    if (onElementSelectListener != null) {
                        onElementSelectListener.onEdit();
                    }
                    break;
                case R.id.product_layout_delete:
                    if (onElementSelectListener != null) {
                        onElementSelectListener.onDelete();
                    }
                    break;
                // The cancel text lands here and only closes the sheet.
                default:
                    break;
            }
        }
        // Cleared so a later dismiss without a tap reports nothing.
        view = null;
    }

    public interface OnElementSelectListener {
        void onEdit();

        void onDelete();
    }

}
