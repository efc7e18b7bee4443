package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnLanSongSDKThumbnailBitmapListener {
    void onCompleted(boolean a0);
    void onThumbnailBitmap(Bitmap a0);
}
