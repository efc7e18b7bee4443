/*
 * Dispatches messages on the given looper and passes them to the typed handleMessage only while
 * the weak reference still resolves, so the Handler does not keep its target alive.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target weakly and hands each message to handleMessage(target, msg);
 * messages arriving after the target is collected are dropped.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> target;

    public WeakHandler(T owner, T ref, Looper looper) {
        super(looper);
        // Only ref is wrapped; it is the object every later message is handed to.
        this.target = new WeakReference<T>(ref);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = target.get();
        if (t != null) {
            handleMessage(t, msg);
        }
    }

    protected abstract void handleMessage(T ref, Message msg);
}
