/*
 * Reports each frame time to the owner, converting milliseconds to microseconds, so 40 ms becomes
 * 40,000 us. Always returns false.
 */
package com.lansosdk.box;

final class RenderFrameCallback implements IntFrameCallback {

    private LSOAexPlayerRender owner;

    RenderFrameCallback(LSOAexPlayerRender owner){
        this.owner=owner;
    }

    @Override
    public boolean onFrame(int durationMs) {
        owner.notifyTimeChanged(durationMs * 1000L);
        return false;
    }
}
