/*
 * Delivers player and export events on the given Looper's thread. Each Message's what code selects
 * one dispatch or notify method on the weakly held feedback object, and arg1 and arg2 carry that
 * method's numbers. A message is dropped when the weak target has been collected, or when the
 * enabled flag of the strongly held first constructor argument is false.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class AexPlayerFeedbackHandler extends Handler
{
	private LSOAexPlayerFeedback playerFeedback;
	/**
	 * Weak reference, so a queued message does not keep the feedback object alive; handleMessage
	 * checks it for null before any dispatch.
	 */
	private final WeakReference<LSOAexPlayerFeedback> mWeakHandler;

	public AexPlayerFeedbackHandler(LSOAexPlayerFeedback play,
			LSOAexPlayerFeedback feedback, Looper looper)
	{
		super(looper);
		this.playerFeedback = play;
		mWeakHandler = new WeakReference<LSOAexPlayerFeedback>(feedback);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		LSOAexPlayerFeedback feedback = mWeakHandler.get();

		if (feedback == null)
		{
			LSOLog.e(" unhandled events. error");
			return;
		}
		// The enabled flag comes from the first constructor argument, not from the weakly held
		// target, so the two can be different objects.
		if (!playerFeedback.enabled.get())
		{
			return;
		}
		obtainMessage();
		boolean ok;
		switch (msg.what)
		{
		case 304:
			feedback.dispatchTimeChanged();
			break;
		case 305:
			feedback.dispatchPlayCompleted();
			break;

		case 306:
			feedback.notifyExportProgress();
			break;

		case 307:
			feedback.dispatchExportCompleted();
			break;

		case 308:
			feedback.notifyError(msg.arg1);
			break;

		case 309:
			feedback.dispatchPlayProgress();
			break;

		case 310:
			feedback.dispatchSdkCompressProgress(msg.arg1, msg.arg2);
			break;

		case 311:
			feedback.dispatchSdkCompressCompleted();
			break;

		case 313:
			feedback.dispatchImageSelected();
			break;

		case 314:
			feedback.dispatchTextSelectCanceled();
			break;

		case 315:
			feedback.dispatchAexImageChanged(msg.arg1);
			break;
		case 316:
			feedback.dispatchStateChanged();
			break;
		case 318:
			feedback.dispatchAddPathPercent(msg.arg1);
			break;
		case 319:
			// arg1 greater than zero gives true; zero or a negative value such as -1 gives false.
			// Codes 321 and 322 use the same rule.
			ok = msg.arg1 > 0 ? true : false;
			feedback.dispatchAddPathSuccess(ok);
			break;
		case 320:
			feedback.dispatchPreparePercent(msg.arg1);
			break;
		case 321:
			ok = msg.arg1 > 0 ? true : false;
			feedback.dispatchPrepareSuccess(ok);
			break;
		case 322:
			ok = msg.arg1 > 0 ? true : false;
			feedback.dispatchCompressSuccess(ok);
			break;
		case 323:
			feedback.dispatchCompressPercent(msg.arg1);
			break;
		}
	}
}
