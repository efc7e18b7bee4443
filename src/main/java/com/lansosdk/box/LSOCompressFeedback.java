/*
 * Delivers compression completion and progress to one listener on the thread of a Looper chosen at
 * construction: the current thread's if it has one, otherwise the main one. If neither exists,
 * eventHandler stays null after an error log. The setter assigns the listener under the object's
 * lock, and each static dispatch reads it once and does nothing while it is unset.
 */
package com.lansosdk.box;

import android.os.Looper;

/**
 * 压缩进度和完成的回调;
 * 通过Handler异步通知, 请注意不要和主线程冲突;
 */
public class LSOCompressFeedback extends LSOObject {
    OnLanSongSDKCompressListener compressListener;
    private CompressFeedbackHandler eventHandler;

    public LSOCompressFeedback() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new CompressFeedbackHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new CompressFeedbackHandler(this, this, looper);
        } else {
            LSOLog.e("Unable to obtain the thread Looper, may not be able to send listener;");
            eventHandler = null;
        }
    }

    static void dispatchCompressCompleted(LSOCompressFeedback feedback) {
        OnLanSongSDKCompressListener listener = feedback.compressListener;
        if (listener != null) {
            listener.onCompressCompleted();
        }
    }

    static void dispatchCompressProgress(LSOCompressFeedback feedback, int current, int total) {
        OnLanSongSDKCompressListener listener = feedback.compressListener;
        if (listener != null) {
            // The third progress argument is always 0 here.
            listener.onCompressProgress(current, total, 0);
        }
    }

    /**
     * 输进度和压缩进度回调.
     */
    public void setOnLanSongSDKCompressListener(OnLanSongSDKCompressListener listener) {
        synchronized (this) {
            compressListener = listener;
        }
    }

    @Override
    public void release() {

    }
}
