/*
 * Declares a single no-argument onCreate callback.
 */
package com.lansosdk.box;

public interface OnCreateListener {
    void onCreate();
}
