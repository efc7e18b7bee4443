/*
 * Declares a single no-argument callback method, onCanceled.
 */
package com.lansosdk.box;

/** Told once a cancelled AE drawpad has finished releasing (DrawPadAERunnableWaiter). */
public interface OnCanceledListener {
    void onCanceled();
}
