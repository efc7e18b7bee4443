/*
 * Runs on the given Looper and routes each message's what code to a method of the weakly held
 * callback. Once that callback has been collected, messages are logged and dropped. Codes 304 and
 * 306 both call dispatchTimeChanged, code 308 passes arg1 to dispatchCompressPercent, and any
 * other code is ignored.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class SegCompositionHandler extends Handler
{
	private LSOSegCompositionCallback callback;
	private final WeakReference<LSOSegCompositionCallback> callbackRef;

	public SegCompositionHandler(LSOSegCompositionCallback callback,
			LSOSegCompositionCallback callbackRef, Looper looper)
	{
		super(looper);
		this.callback = callback;
		this.callbackRef = new WeakReference<LSOSegCompositionCallback>(
				callbackRef);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		LSOSegCompositionCallback callback = callbackRef.get();

		if (callback == null)
		{
			LSOLog.e(" unhandled events. error");
			return;
		}
		obtainMessage();
		switch (msg.what)
		{
		case 304:
			callback.dispatchTimeChanged();
			break;

		case 305:
			// Codes 305 and 309 report play completed and play progress.
			callback.dispatchPlayCompleted();
			break;

		case 306:
			callback.dispatchTimeChanged();
			break;

		case 307:
			callback.dispatchExportCompleted();
			break;

		case 308:
			callback.dispatchCompressPercent(msg.arg1);
			break;

		case 309:
			callback.dispatchPlayProgress();
			break;
		}
	}
}
