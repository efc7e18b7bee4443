/*
 * Dialog base that sets its layout in the constructor. Full-window dialogs get a transparent
 * background and full width, and setBottom can later move the window to the bottom edge.
 */
package com.zc.shortvideo.helper.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog with its layout set in the constructor (subclasses look views up in field
 * initialisers). isRequestFullWindow: a borderless, full-width window.
 */
public class BaseDialog extends Dialog {
    protected Activity mActivity;

    public BaseDialog(Activity activity, boolean isRequestFullWindow, int layoutResId) {
        super(activity);
        mActivity = activity;
        // requestWindowFeature must come before setContentView, because the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        if (isRequestFullWindow) {
            Window window = getWindow();
            // The transparent background removes the default dialog frame so the layout's own
            // shape shows. MATCH_PARENT width with WRAP_CONTENT height spans the screen at the
            // layout's height.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the dialog at the bottom of the screen, full width. */
    public void setBottom() {
        Window window = getWindow();
        // Only the gravity and width change; the height stays as the constructor or the window
        // left it.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
