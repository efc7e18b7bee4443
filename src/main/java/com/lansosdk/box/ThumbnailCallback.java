/*
 * Callback handed each thumbnail with its time in microseconds, then a finish call.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onFinished();
    void onThumbnail(Bitmap bitmap, long timeUs);
}
