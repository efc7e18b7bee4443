/*
 * Listener given to the BitmapExtractor in ImageSource.loadInfo. It stores the first bitmap of a
 * non-empty list in that source's bitmap field; a null or empty list leaves the field unchanged.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.List;

final class BitmapListReceiver implements BitmapListListener {
    private ImageSource owner;

    BitmapListReceiver(ImageSource imageSource) {
        this.owner = imageSource;
    }

    @Override
    public final void onBitmapsReady(List<Bitmap> adjusted) {
        if (adjusted != null && adjusted.size() > 0) {
            this.owner.bitmap = adjusted.get(0);
        }
    }
}
