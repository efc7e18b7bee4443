/*
 * Forwards thumbnail bitmaps unchanged to the wrapped listener. On completion it passes true
 * whatever flag arrived, then tells the player that thumbnails are done.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

/**
 * 内部回调处理类
 */
final class ThumbnailCallbackWrapper implements OnLanSongSDKThumbnailBitmapListener {
    private LSOAddAudioPlayer player;
    private OnLanSongSDKThumbnailBitmapListener listener;

    ThumbnailCallbackWrapper(LSOAddAudioPlayer player, OnLanSongSDKThumbnailBitmapListener cb) {
        this.player = player;
        this.listener = cb;
    }

    @Override
    public final void onCompleted(boolean b) {
        listener.onCompleted(true);
        player.onThumbnailsCompleted();
    }

    @Override
    public final void onThumbnailBitmap(Bitmap bmp) {
        listener.onThumbnailBitmap(bmp);
    }
}
