/*
 * Appends each delivered thumbnail bitmap to the collector's shared list and calls notifyComplete
 * when the callback reports it has finished.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

final class ThumbnailCollector implements ThumbnailCallback {
    private LSOGetThumbnailCount collector;

    ThumbnailCollector(LSOGetThumbnailCount collector) {
        this.collector = collector;
    }

    @Override
    public final void onFinished() {
        this.collector.notifyComplete();
    }

    @Override
    public final void onThumbnail(Bitmap image, long timeUs) {
        this.collector.thumbnails.add(image);
    }
}
