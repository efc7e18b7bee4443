/*
 * Declares a single no-argument onResume callback.
 */
package com.lansosdk.box;

public interface OnResumeListener {
    void onResume();
}
