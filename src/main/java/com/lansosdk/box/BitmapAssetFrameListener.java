/*
 * Takes the BitmapExtractor output for a BitmapAsset and stores the first bitmap in it. A null or
 * empty list leaves it unchanged, so getBitmap then decodes the file.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.List;

/**
 * @exclude
 */
final class BitmapAssetFrameListener implements BitmapListListener {
    private BitmapAsset asset;

    BitmapAssetFrameListener(BitmapAsset asset){
        this.asset=asset;
    }
    @Override
    public final void onBitmapsReady(List<Bitmap> bitmaps) {
        if(bitmaps!=null && bitmaps.size()>0){
            asset.bitmap = bitmaps.get(0);
        }
    }
}
