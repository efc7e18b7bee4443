/*
 * Runs a listener's doInBackground on a shared cached thread pool. It then posts to the main
 * looper either onFinish with the result or onError with whatever was thrown. The listener is the
 * only per-call state, and the pool lives as long as the class.
 */
package com.zz.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands the result (or the error) back on the main thread.
 */
public class RxJavaUtil {

	/**
	 * A cached pool reuses idle threads and makes a new one when none is free, so calls run side
	 * by side with no queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public interface OnRxAndroidListener<T> {
		/** Runs on a background thread. */
		T doInBackground() throws Throwable;

		/** Runs on the main thread with the result. */
		void onFinish(T result);

		/** Runs on the main thread when doInBackground threw. */
		void onError(Throwable e);
	}

	public static <T> void run(final OnRxAndroidListener<T> listener) {
		// The handler is bound to the main looper whichever thread calls run, so both callbacks
		// always land on the main thread.
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T result = listener.doInBackground();
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onFinish(result);
						}
					});
				} catch (final Throwable e) {
					// Catching Throwable sends Errors to onError as well; an exception thrown
					// inside onFinish runs later on the main thread and is not caught here.
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		});
	}
}
