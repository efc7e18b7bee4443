/*
 * Shows one still image as a layer, built either from a Bitmap (made even-sized first) or from a
 * BitmapAsset, with a fixed duration of 3,000,000 us. initRender picks a scale type and signals
 * readiness through the lock that isActive waits on. render uploads the texture on first use and
 * reuses its id for later frames.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public final class BitmapLayer4 extends LSOVLogLayer {

    private final Object lock = new Object();
    private int textureId = -1;
    private Bitmap bitmap = null;
    private boolean loaded = false;
    private volatile boolean ready = false;
    private BitmapAsset source;
    private int width;
    private int height;

    public BitmapLayer4(Bitmap bmp) {
        super(3);
        bitmap= MediaUtils.makeEvenSize(bmp);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        super.setSource(null, width, height, 3000000L);
        loaded = false;
    }

    public BitmapLayer4(BitmapAsset bitmap) {
        super(2);
        //保存到当前Layer;
        source = bitmap;
        width = bitmap.getWidth();
        height = source.getHeight();
        super.setSource(null, width, height, 3000000L);
        loaded = false;
    }

    @Override
    protected final int initRender() {
        super.initRender();
        LSOScaleType value;
        // If either side exceeds the composition's size, video scaling is used; for example, a
        // 1920x1080 image in a 1280x720 composition gets VIDEO_SCALE_TYPE, while a 640x480 image
        // keeps ORIGINAL.
        if (width > super.width || height > super.height) {
            LSOLog.d(" bitmap width and height  bigger than composition size ; use video scale type;");
            value = LSOScaleType.VIDEO_SCALE_TYPE;
        } else {
            value = LSOScaleType.ORIGINAL;
        }
        setScaleType(value);
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
        return 0;
    }

    @Override
    protected final void setVisible(boolean isVisible) {

    }


    @Override
    protected final boolean isActive() {
        // ready is cleared first, then the thread waits up to 500 ms, so this returns true only
        // when initRender signals during that wait.
        synchronized (lock) {
            ready = false;
            try {
                lock.wait(500);
            } catch (Exception e) {
            }
        }
        return ready;
    }

    @Override
    protected final void render() {
        // -1 means not yet uploaded. An asset bitmap is recycled right after upload. If loading
        // throws, textureId stays -1 and the upload is tried again on the next frame.
        if (textureId == -1) {
            if (bitmap != null) {
                textureId = GlUtils2.loadBitmapTexture(bitmap, -1, false);
            } else if (source != null) {
                try {
                    textureId = GlUtils2.loadBitmapTexture(source.getBitmap(), -1, false);
                    source.recycleBitmap();
                } catch (Exception e) {
                    LSOLog.e("load texture error.", e);
                }
            }
        }
        setFrameIndex(textureId);
        super.render();
    }


    @Override
    protected final void onEnd() {
        super.onEnd();

    }
}
