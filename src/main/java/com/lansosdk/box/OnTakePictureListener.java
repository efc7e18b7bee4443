/*
 * Callback handed the bitmap of a picture that was taken.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnTakePictureListener {
    void onTakePicture(Bitmap bitmap);
}
