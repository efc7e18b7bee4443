/*
 * Scales each frame time by the owner's playbackSpeed before converting it to microseconds, and
 * always returns false.
 */
package com.lansosdk.box;

final class SeekScaledCallback implements IntFrameCallback {

    private LSOAexSegmentPlayerRender owner;

    SeekScaledCallback(LSOAexSegmentPlayerRender layer){
        this.owner=layer;
    }

    @Override
    public boolean onFrame(int durationMs) {
        // Truncates to whole milliseconds: 33 ms at speed 0.5 gives 16, which is reported as
        // 16,000 us.
        durationMs=(int)(durationMs*owner.playbackSpeed);
        owner.notifyTimeChanged(durationMs * 1000L);
        return false;
    }
}
