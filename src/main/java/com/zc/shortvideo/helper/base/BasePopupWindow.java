/*
 * PopupWindow base that keeps the owning activity for subclasses and gives the window a
 * transparent background. It lets callers choose how the popup is dismissed and show it at the
 * bottom.
 */
package com.zc.shortvideo.helper.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup over the bottom of an editing screen (anchored to its operation bar).
 */
public class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        this.activity = activity;
        // A background drawable is set so outside-touch and back dismissal apply; transparent
        // keeps the content view's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Whether a touch outside (or back) dismisses the popup. */
    public void cancelEnable(boolean enable) {
        // One flag drives both settings, so enabling dismissal by outside touch also makes the
        // popup focusable.
        cancelEnable(enable, enable);
    }

    /** outside: touches outside dismiss it; focusable: it takes focus (back key, soft input). */
    public void cancelEnable(boolean outside, boolean focusable) {
        setOutsideTouchable(outside);
        setFocusable(focusable);
    }

    /** Shows the popup at the bottom of the window, covering the anchor's area. */
    public void setBottomPopup(View anchor) {
        // BOTTOM gravity with zero offsets puts the popup at the bottom edge of the anchor's
        // window; the anchor only supplies that window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
