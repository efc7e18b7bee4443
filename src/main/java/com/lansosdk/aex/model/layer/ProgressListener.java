/*
 * A single-method callback whose boolean return lets the listener ask to stop.
 */
package com.lansosdk.aex.model.layer;

/** Told how far a layer source has prepared (0..1); returning true stops it. */
public interface ProgressListener {
    boolean progress(double percent);
}
