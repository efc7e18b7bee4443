/*
 * Callback that receives one Bitmap through onBitmap.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmap(Bitmap bitmap);
}
