package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

/** Stand-in for the engine's GPU mask blend filter: keeps the mask bitmap; no GL on the JVM. */
public class LSOXMaskBlendFilter extends LanSongFilter {
    private Bitmap mask;
    private boolean recycle;

    public void setBitmapOnGPU(Bitmap bitmap, boolean recycle) {
        this.mask = bitmap;
        this.recycle = recycle;
    }

    public Bitmap getMaskBitmap() {
        return mask;
    }
}
