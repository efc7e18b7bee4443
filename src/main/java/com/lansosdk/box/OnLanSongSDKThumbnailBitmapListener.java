/*
 * Callback handed each thumbnail bitmap, then a completion flag.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnLanSongSDKThumbnailBitmapListener {
    void onCompleted(boolean success);
    void onThumbnailBitmap(Bitmap bitmap);
}
