/*
 * Callback given a success flag and an error string once the Aex json is prepared.
 */
package com.lansosdk.box;

public interface OnAexJsonPrepareListener {
    void onPrepared(boolean success, String error);
}
