/*
 * Converts each frame time from milliseconds to microseconds for the owner, for example 40 ms to
 * 40,000 us, and returns false.
 */
package com.lansosdk.box;

final class SeekCallback implements IntFrameCallback {

    private LSOAexSegmentPlayerRender owner;

    SeekCallback(LSOAexSegmentPlayerRender owner){
        this.owner=owner;
    }

    @Override
    public boolean onFrame(int durationMs) {
        owner.notifyTimeChanged(durationMs * 1000L);
        return false;
    }
}
