/*
 * Callback given the whole list of thumbnail bitmaps in one call.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import java.util.List;

public interface OnGetThumbnailCountListener {
    void onCompleted(List<Bitmap> bitmaps);
}
