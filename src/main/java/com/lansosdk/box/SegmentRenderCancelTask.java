/*
 * Blocks until the owner's waitForRelease returns, then clears the static renderThread field
 * shared by every instance and logs.
 */
package com.lansosdk.box;

final class SegmentRenderCancelTask implements Runnable {

    private LSOAexSegmentPlayerRender owner;

    SegmentRenderCancelTask(LSOAexSegmentPlayerRender owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        owner.waitForRelease();
        LSOAexSegmentPlayerRender.renderThread = null;
        LSOLog.d( getClass().getName() + " canceled ...");
    }
}
