/*
 * On the given Looper's thread, passes arg1 and the string obj of code-604 messages to LSOLog's
 * log listener, if one is set.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LogHandler extends Handler {
    public LogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 604 && LSOLog.logListener != null) {
            LSOLog.logListener.onLogOut(message.arg1, (String) message.obj);
        }
    }
}
