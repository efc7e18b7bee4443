/*
 * Runnable queued by CropFilter.setOffsetScale that reapplies the filter's texel offsets when the
 * draw pass runs it.
 */
package com.lansosdk.box;

final class OffsetUpdater implements Runnable {
    private CropFilter filter;

    OffsetUpdater(CropFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void run() {
        this.filter.updateTexelOffsets();
    }
}
