/*
 * Mutable holder for one Bitmap in a public field.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public class LSOSegmentBitmap {
    public Bitmap bitmap;
}
