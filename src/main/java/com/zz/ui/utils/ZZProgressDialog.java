/*
 * Keeps at most one progress dialog for the whole app in static fields, together with its message
 * view and the activity that owns it. showMessage either reuses that dialog for the same activity,
 * or releases it and builds a new one. releaseDialog clears all three fields, so a later
 * showMessage always starts fresh.
 */
package com.zz.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One shared, non-cancelable progress dialog with a message. showMessage shows it, or only
 * changes the message when it already shows on that activity; releaseDialog closes it.
 */
public class ZZProgressDialog {

	private static Dialog sDialog;
	private static TextView sMessage;
	private static Activity sActivity;

	public static void showMessage(Activity activity, String message) {
		// A missing, finishing or destroyed activity gets no dialog at all, and any existing
		// dialog is left as it is.
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
		if (sDialog != null && sActivity == activity) {
			sMessage.setText(message);
			if (!sDialog.isShowing()) sDialog.show();
			return;
		}
		// A dialog from another activity is closed and forgotten before the new one is built.
		releaseDialog();
		int pad = MeasureUtil.dip2px(activity, 16);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad, pad, pad, pad);
		content.setBackground(DesignUtils.createGradientDrawable(activity, 0xCC000000, 8));
		content.addView(new ProgressBar(activity));
		sMessage = new TextView(activity);
		sMessage.setTextColor(Color.WHITE);
		sMessage.setPadding(0, pad / 2, 0, 0);
		sMessage.setText(message);
		content.addView(sMessage);
		sDialog = new Dialog(activity);
		sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sDialog.setContentView(content);
		sDialog.setCancelable(false);
		sDialog.setCanceledOnTouchOutside(false);
		if (sDialog.getWindow() != null) {
			// Replaces the window's own background so the content's background is what shows.
			sDialog.getWindow().setBackgroundDrawable(new GradientDrawable());
		}
		sActivity = activity;
		sDialog.show();
	}

	public static void releaseDialog() {
		if (sDialog != null) {
			// Dismiss is skipped once the owning activity is destroyed; the fields are cleared
			// either way.
			if (sDialog.isShowing() && sActivity != null && !sActivity.isDestroyed()) {
				sDialog.dismiss();
			}
		}
		sDialog = null;
		sMessage = null;
		sActivity = null;
	}
}
