/*
 * Callback through which BitmapExtractor delivers its rendered bitmaps on its worker thread.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 获取Bitmap图片列表的回调函数
 */
public interface BitmapListListener {
    void onBitmapsReady(List<Bitmap> bitmaps);
}
