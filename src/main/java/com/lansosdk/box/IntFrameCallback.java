/*
 * Callback given a duration in milliseconds for each frame; its boolean result goes back to the
 * caller.
 */
package com.lansosdk.box;

public interface IntFrameCallback {
    boolean onFrame(int durationMs);
}
