package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;
import com.lansosdk.box.OnVideoReverseListener;

/**
 * Stand-in for the layers LSOEditPlayer builds (concat/overlay video, picture, gif, effect): size,
 * time, speed and direction only, no decoder or texture; a reverse is reported done at once, the
 * thumbnails are plain frames, one a second.
 */
class EditLayer extends LSOLayer {
    static final int CONCAT_VIDEO = 1, CONCAT_BITMAP = 2, BITMAP = 3, VIDEO_EFFECT = 5, VIDEO = 7;

    EditLayer(int type, Context ctx, int width, int height, long durationUs) {
        super(type, ctx);
        setAssetInfo(null, width, height, durationUs);
    }

    private float speed = 1.0f;
    private boolean reverse;

    @Override
    public void setVideoSpeed(float videoSpeed) {
        super.setVideoSpeed(videoSpeed);
        speed = videoSpeed;
    }

    @Override
    public float getVideoSpeed() {
        return speed;
    }

    @Override
    public void setVideoReverseAsync(boolean forward, OnVideoReverseListener listener) {
        super.setVideoReverseAsync(forward, listener);
        reverse = forward;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.reverseProgress(100);
                listener.onCompleted(true);
            });
        }
    }

    @Override
    public void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener listener) {
        long durationUs = getThumbnailDurationUs(), count = Math.max(1, (durationUs + 999999) / 1000000);
        // 192 px a second, as the screens' strips and MediaUtils.checkThumbnailWidth give it: the
        // last frame as wide as its part of a second; answered at once, as BitmapLayer2 does
        for (long i = 0; i < count; i++) {
            int width = (int) Math.max(1, Math.min(192, (durationUs - i * 1000000) * 192 / 1000000));
            Bitmap frame = Bitmap.createBitmap(width, 64, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF607D8B);
            listener.onThumbnailBitmap(frame);
        }
        listener.onCompleted(true);
    }

    @Override
    public boolean isVideoReverse() {
        return reverse;
    }

    void moveTo(long startUs) {
        shiftStartTime(startUs);
    }

    void followedBy(long nextDurationUs) {
        setNextDurationUs(nextDurationUs);
    }
}
