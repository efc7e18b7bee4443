/*
 * Callback handed frame bitmaps, each with a long value, then a completion call.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnFrameBitmapListener {
    void onComplete();
    void onFrame(Bitmap a0, long a1);
}
