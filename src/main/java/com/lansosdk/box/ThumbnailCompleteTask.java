/*
 * When a completion listener is set, reduces the collected thumbnails to the requested sample
 * count through MediaUtils.sampleFrames and hands that list to the listener; otherwise nothing
 * happens.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.List;

final class ThumbnailCompleteTask implements Runnable {
    private LSOGetThumbnailCount collector;

    ThumbnailCompleteTask(LSOGetThumbnailCount collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        if (this.collector.completeListener != null) {
            List<Bitmap> bitmapList = MediaUtils.sampleFrames(this.collector.thumbnails, this.collector.sampleCount);
            this.collector.completeListener.onCompleted(bitmapList);
        }
    }
}
