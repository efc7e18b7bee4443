/*
 * Turns Messages posted for the edit player into calls on a weakly held feedback object, running
 * on the thread of the supplied Looper. Each what code from 302 to 322, except 310 and 311, maps
 * to one dispatch call, and unknown codes are ignored. Most calls need only the feedback object,
 * while asset progress reads arg1 and arg2, errors read arg1, layer selection reads a flag from
 * arg1, and screenshots read size and pixels.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class EditFeedbackHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the feedback alive; when it is gone,
     * handleMessage logs and drops the event.
     */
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
                    LSOEditPlayerFeedback.dispatchAddAssetProgress(feedbackOnRef, message.arg1, message.arg2);
                    return;
                case 303:
                    LSOEditPlayerFeedback.dispatchAddAssetCompleted(feedbackOnRef);
                    return;

                case 304:
                    LSOEditPlayerFeedback.dispatchPlayProgress(feedbackOnRef);
                    return;

                case 305:
                    LSOEditPlayerFeedback.dispatchPlayCompleted(feedbackOnRef);
                    return;

                case 306:
                    feedbackOnRef.dispatchExportProgress();
                    return;

                case 307:
                    LSOEditPlayerFeedback.dispatchExportCompleted(feedbackOnRef);
                    return;

                case 308:
                    feedbackOnRef.dispatchError(message.arg1);
                    return;

                case 309:
                    LSOEditPlayerFeedback.dispatchTimeChanged(feedbackOnRef);
                    return;

                case 312:
                    LSOEditPlayerFeedback.dispatchAddEffectCompleted(feedbackOnRef);
                    return;

                case 313:
                    // arg1 acts as a boolean: exactly 1 gives true, and any other value, such as 0
                    // or 2, gives false.
                    LSOEditPlayerFeedback.dispatchUserSelectedLayer(feedbackOnRef, message.arg1 == 1);
                    return;

                case 314:
                    LSOEditPlayerFeedback.dispatchDurationChanged(feedbackOnRef);
                    return;
                case 315:
                    LSOEditPlayerFeedback.dispatchLayerTouchDown(feedbackOnRef);
                    return;
                case 316:
                    LSOEditPlayerFeedback.dispatchLayerTouchMove(feedbackOnRef);
                    return;
                case 317:
                    LSOEditPlayerFeedback.dispatchLayerTouchScale(feedbackOnRef);
                    return;
                case 318:
                    LSOEditPlayerFeedback.dispatchLayerTouchRotate(feedbackOnRef);
                    return;
                case 319:
                    LSOEditPlayerFeedback.dispatchLayerTouchUp(feedbackOnRef);
                    return;

                case 320:
                    // Unlike its neighbours, this static dispatch is given no feedback object.
                    LSOEditPlayerFeedback.dispatchIgnoredEvent();
                    return;

                case 321:
                    LSOEditPlayerFeedback.dispatchStateChanged(feedbackOnRef);
                    return;

                case 322:
                    // The screenshot arrives as width in arg1, height in arg2 and ARGB_8888 pixels
                    // in obj; a 1280x720 frame needs 3,686,400 bytes in the buffer.
                    Bitmap originBmp = Bitmap.createBitmap(message.arg1, message.arg2, Bitmap.Config.ARGB_8888);
                    ByteBuffer buffer = (ByteBuffer) message.obj;
                    originBmp.copyPixelsFromBuffer(buffer);
                    // The listener receives the converted bitmap, and the source is recycled right
                    // after to free its pixels, so convert must return a separate bitmap or the
                    // listener would get a recycled one.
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
