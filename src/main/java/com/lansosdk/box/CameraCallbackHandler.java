/*
 * Delivers camera-runnable events on the thread of the given Looper by mapping each Message's what
 * code to one dispatch call on a weakly held callback. Codes 3100 to 3104 and 306 to 309 are
 * handled, and any other code is dropped. Payloads travel in arg1, arg2 and obj: arg1 for 3102,
 * obj for 3103, arg1 for 308, and width, height and pixel bytes for 309.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class CameraCallbackHandler extends Handler {
    /**
     * Dispatch reads only this weak reference, so queued messages do not keep the callback alive;
     * once it is collected, every message is logged and dropped.
     */
    private final WeakReference<LSOCameraRunnableCallback> callbackRef;
    private LSOCameraRunnableCallback callback;

    public CameraCallbackHandler(LSOCameraRunnableCallback callback, LSOCameraRunnableCallback callbackOnRef, Looper looper) {
        super(looper);
        this.callback = callback;
        this.callbackRef = new WeakReference<>(callbackOnRef);
    }

    @Override
    public final void handleMessage(Message message) {
        LSOCameraRunnableCallback callbackOnRef = this.callbackRef.get();

        if (callbackOnRef == null) {
            LSOLog.e(" unhandled events. error");
        } else {
            obtainMessage();
            int typeEvent = message.what;

            switch (typeEvent) {
                case 3100:
                    callbackOnRef.dispatchCameraError();
                    return;

                case 3101:
                    LSOCameraRunnableCallback.dispatchSetCompleted(callbackOnRef);
                    return;

                case 3102:
                    LSOCameraRunnableCallback.dispatchAddPathPercent(callbackOnRef, message.arg1);
                    return;

                case 3103:
                    LSOCameraRunnableCallback.dispatchAddPathSuccess(callbackOnRef, message.obj);
                    return;

                case 3104:
                    LSOCameraRunnableCallback.dispatchRemoveCompleted(callbackOnRef);
                    return;
                case 307:
                    LSOCameraRunnableCallback.dispatchRecordCompleted(callbackOnRef);
                    return;

                case 306:
                    callbackOnRef.dispatchRecordProgress();
                    return;

                case 308:
                    callbackOnRef.dispatchError(message.arg1);
                    return;

                case 309:
                    // Code 309 carries width in arg1, height in arg2 and pixels in obj; for
                    // ARGB_8888 the buffer must hold at least width*height*4 bytes, e.g. 640x480
                    // needs 1,228,800.
                    Bitmap originBmp = Bitmap.createBitmap(message.arg1, message.arg2, Bitmap.Config.ARGB_8888);
                    ByteBuffer buffer = (ByteBuffer) message.obj;
                    originBmp.copyPixelsFromBuffer(buffer);
                    callbackOnRef.dispatchTakePicture(originBmp);
                    break;

                default:
                    return;
            }
        }
    }
}
