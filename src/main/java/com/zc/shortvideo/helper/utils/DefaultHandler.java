/*
 * Lets a message handler on the main thread refer back to a screen or service without keeping it
 * alive. The owner is held weakly and handed back on every message, or null once it is gone.
 * Subclasses implement only the two-argument handleMessage and must allow for a null owner.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that keeps its owner (activity, dialog, fragment, service) only weakly:
 * messages go to handleMessage(msg, owner), with owner null once it has been collected.
 */
public abstract class DefaultHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public DefaultHandler(Context context, T owner) {
        // Always bound to the main looper, whatever thread creates it, so handleMessage runs on
        // the UI thread.
        super(context.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Final, so that every message goes through the owner lookup; the owner is read fresh for
        // each message.
        handleMessage(msg, owner.get());
    }

    public abstract void handleMessage(Message msg, T owner);
}
