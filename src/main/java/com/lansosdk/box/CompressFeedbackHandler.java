/*
 * Relays compression events to a weakly held feedback object on the thread of the given Looper.
 * Code 310 passes arg1 and arg2 to the progress dispatch, code 311 signals completion, and any
 * other code is ignored.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class CompressFeedbackHandler extends Handler {
    /**
     * Dispatch reads only this reference, so the handler does not keep the feedback alive; after
     * it is collected, messages are only logged.
     */
    private final WeakReference<LSOCompressFeedback> feedbackRef;
    private LSOCompressFeedback feedback;

    public CompressFeedbackHandler(LSOCompressFeedback feedback, LSOCompressFeedback feedbackOnRef, Looper looper) {
        super(looper);
        this.feedback = feedback;
        this.feedbackRef = new WeakReference<>(feedbackOnRef);
    }

    @Override
    public final void handleMessage(Message message) {
        LSOCompressFeedback feedbackOnRef = this.feedbackRef.get();

        if (feedbackOnRef == null) {
            LSOLog.e(" unhandled events. error");
        } else {
            obtainMessage();

            switch (message.what) {
                case 310:
                    LSOCompressFeedback.dispatchCompressProgress(feedbackOnRef, message.arg1, message.arg2);
                    return;
                case 311:
                    LSOCompressFeedback.dispatchCompressCompleted(feedbackOnRef);
                    break;
                default:
                    return;
            }
        }
    }
}
