/*
 * Runs on the given Looper and sends code 310 to notifyProcessProgress and code 311 to
 * notifyProcessCompleted on the weakly held callback. Other codes are ignored, and nothing is
 * dispatched once the callback has been collected.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class SegmentProcessFeedbackHandler extends Handler
{
	private LSOSegmentProcessFeedBack feedback;
	private final WeakReference<LSOSegmentProcessFeedBack> feedbackRef;

	public SegmentProcessFeedbackHandler(LSOSegmentProcessFeedBack callback,
			LSOSegmentProcessFeedBack callbackRef, Looper looper)
	{
		super(looper);
		this.feedback = callback;
		this.feedbackRef = new WeakReference<LSOSegmentProcessFeedBack>(
				callbackRef);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		LSOSegmentProcessFeedBack callback = feedbackRef.get();

		if (callback == null)
		{
			LSOLog.e(" unhandled events. error");
			return;
		}
		obtainMessage();
		switch (msg.what)
		{
		case 310:
			callback.notifyProcessProgress();
			break;
		case 311:
			callback.notifyProcessCompleted();
			break;
		}

	}
}
