/*
 * Callback handed a segmentation bitmap.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnSegmentBitmapListener {
    void onSegmentBitmap(Bitmap bitmap);
}
