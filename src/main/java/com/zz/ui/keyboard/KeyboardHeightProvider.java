/*
 * A popup window that is never visible does the measuring: while it is shown, every layout pass of
 * its content triggers measure. measure passes the height and the current orientation to the
 * observer. The constructor only prepares the popup; start shows it, and close clears the observer
 * before dismissing. Until setKeyboardHeightObserver is called, measurements are dropped.
 */
package com.zz.ui.keyboard;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible, zero-width popup as tall as the screen resizes with
 * the keyboard, and the part of the screen below its visible frame is the keyboard's height.
 */
public class KeyboardHeightProvider extends PopupWindow {

	private final Activity activity;
	private final View popupView;
	private final View parentView;
	private KeyboardHeightObserver observer;

	public KeyboardHeightProvider(Activity activity) {
		super(activity);
		this.activity = activity;
		popupView = new FrameLayout(activity);
		setContentView(popupView);
		// ADJUST_RESIZE makes the popup's window shrink when the keyboard opens, which the visible
		// frame measurement depends on.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		parentView = activity.findViewById(android.R.id.content);
		setWidth(0);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (isShowing()) measure();
			}
		});
	}

	/** Shows the measuring popup; call once the activity's window is attached. */
	public void start() {
		// Showing a popup needs the parent to be attached to a window, so an earlier call does
		// nothing and start must be called again later.
		if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
			setBackgroundDrawable(new ColorDrawable(0));
			showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/** Stops measuring for good. */
	public void close() {
		observer = null;
		dismiss();
	}

	public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
		this.observer = observer;
	}

	private void measure() {
		Point screen = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screen);
		Rect visible = new Rect();
		popupView.getWindowVisibleDisplayFrame(visible);
		int orientation = activity.getResources().getConfiguration().orientation;
		// Example: a screen 2340 px tall with the visible frame ending at 1500 reports 840.
		notifyKeyboardHeightChanged(screen.y - visible.bottom, orientation);
	}

	protected void notifyKeyboardHeightChanged(int height, int orientation) {
		if (observer != null) observer.onKeyboardHeightChanged(height, orientation);
	}
}
