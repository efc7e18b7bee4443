/*
 * Counts holders in one eagerly built instance, with acquire and release both locking it.
 */
package com.lansosdk.box;

/**
 * The picture pool the preview players share: each player takes a hold when it is made (or its
 * source is set up) and gives it back on release. Nothing is pooled yet; only the holders are
 * counted, so the pool knows when the last player is gone.
 */
public class ResourcePool {
    private static final ResourcePool instance = new ResourcePool();
    private int holders;

    public static ResourcePool getInstance() { return instance; }

    public synchronized void acquire() {
        holders++;
    }

    public synchronized void release() {
        // Floors the count at zero, so extra release calls can never make it negative.
        if (holders > 0) {
            holders--;
        }
    }
}
