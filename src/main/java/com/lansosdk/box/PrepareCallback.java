/*
 * Forwards each progress value to its owning render as prepare progress, and always returns false.
 */
package com.lansosdk.box;

/**
 * Passes the AE image decode progress of a segment render's prepare on as prepare progress, as
 * RenderSeekListener does for LSOAexPlayerRender.
 */
final class PrepareCallback implements ProgressCallback {
    private LSOAexSegmentPlayerRender owner;

    PrepareCallback(LSOAexSegmentPlayerRender owner) {
        this.owner = owner;
    }

    @Override
    public boolean onProgress(int progress) {
        owner.notifyPrepareProgress(progress);
        return false;
    }
}
