/*
 * Keeps the last toast in a static field so each show cancels it before showing the next.
 */
package com.zz.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, from any thread; a new message replaces the one showing.
 */
public class ToastUtils {

	private static Toast sToast;

	public static void show(Context context, int resId) {
		if (context != null) show(context, context.getString(resId));
	}

	public static void show(final Context context, final String msg) {
		if (context == null || msg == null) return;
		// Off the main thread, the call is posted to the main looper and repeated there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, msg);
				}
			});
			return;
		}
		if (sToast != null) sToast.cancel();
		// Built on the application context, so the static field does not hold on to the caller's
		// context.
		sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		sToast.show();
	}
}
