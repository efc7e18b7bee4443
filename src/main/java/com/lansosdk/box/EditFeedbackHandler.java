package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Delivers editor player events on the given looper to a weakly held feedback. After the feedback
 * is collected, events are logged and dropped.
 */
public final class EditFeedbackHandler extends Handler {
    private final WeakReference<LSOEditPlayerFeedback> feedbackRef;
    private LSOEditPlayerFeedback feedback;

    public EditFeedbackHandler(LSOEditPlayerFeedback feedback, LSOEditPlayerFeedback feedbackOnRef, Looper looper) {
        super(looper);
        this.feedback = feedback;
        feedbackRef = new WeakReference<>(feedbackOnRef);
    }

    @Override
    public final void handleMessage(Message message) {
        LSOEditPlayerFeedback feedbackOnRef = this.feedbackRef.get();

        if (feedbackOnRef == null) {
            LSOLog.e(" unhandled events. error");
        } else {
            obtainMessage();

            switch (message.what) {
                case 302:
                    // arg1 and arg2 are passed through unchanged.
                    feedbackOnRef.notifyEvent302(message.arg1, message.arg2);
                    return;
                case 303:
                    feedbackOnRef.notifyEvent303();
                    return;

                case 304:
                    feedbackOnRef.notifyEvent304();
                    return;

                case 305:
                    feedbackOnRef.notifyEvent305();
                    return;

                case 306:
                    feedbackOnRef.dispatchExportProgress();
                    return;

                case 307:
                    feedbackOnRef.notifyEvent307();
                    return;

                case 308:
                    feedbackOnRef.dispatchError(message.arg1);
                    return;

                case 309:
                    feedbackOnRef.notifyEvent309();
                    return;

                case 312:
                    feedbackOnRef.notifyEvent312();
                    return;

                case 313:
                    // arg1 equal to 1 means true. Any other value means false.
                    feedbackOnRef.notifyEvent313(message.arg1 == 1);
                    return;

                case 314:
                    feedbackOnRef.notifyEvent314();
                    return;
                case 315:
                    feedbackOnRef.notifyEvent315();
                    return;
                case 316:
                    feedbackOnRef.notifyEvent316();
                    return;
                case 317:
                    feedbackOnRef.notifyEvent317();
                    return;
                case 318:
                    feedbackOnRef.notifyEvent318();
                    return;
                case 319:
                    feedbackOnRef.notifyEvent319();
                    return;

                case 320:
                    // Static call, so it does not depend on the feedback instance.
                    LSOEditPlayerFeedback.notifyEvent320();
                    return;

                case 321:
                    feedbackOnRef.notifyEvent321();
                    return;

                case 322:
                    // arg1 and arg2 are width and height, and obj holds RGBA pixels of width ×
                    // height × 4 bytes. The original bitmap is recycled after conversion, so only
                    // the converted bitmap reaches the feedback.
                    Bitmap originBmp = Bitmap.createBitmap(message.arg1, message.arg2, Bitmap.Config.ARGB_8888);
                    ByteBuffer buffer = (ByteBuffer) message.obj;
                    originBmp.copyPixelsFromBuffer(buffer);
                    Bitmap makeBmp = LSOEditPlayerFeedback.convert(originBmp);
                    originBmp.recycle();
                    feedbackOnRef.dispatchTakePicture(makeBmp);
                    break;

                default:
                    return;
            }
        }
    }


}
