/*
 * Shows one Bitmap. When the bitmap is non-null, the base class gets its size and a fixed asset
 * duration of 3000000. The first prepareTransform uploads the bitmap as a texture, scaling it down
 * first if either side exceeds 4096. The texture then goes to processBackground on every frame.
 * drawFilters deletes the texture, so the next prepareTransform uploads it again. initRender picks
 * a scale type if none was set and wakes needsRedraw through initLock.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A bitmap layer
 * <p>
 * 图像图层
 * <p>
 * </p>
 */
public final class ImageLayer2 extends LSOLayer {
    /**
     * initRender sets the initialized flag and notifies under this lock, and needsRedraw clears it
     * and waits on the same lock, so both sides must keep using initLock.
     */
    private final Object initLock = new Object();
    private Bitmap sourceBitmap;
    private int sourceWidth;
    private int sourceHeight;
    private int textureId = -1;
    private Bitmap scaledBitmap;
    private volatile boolean initialized = false;

    public ImageLayer2(Context context, Bitmap bitmap) {
        super(3, context);
        if (bitmap != null) {
            this.sourceBitmap = bitmap;

            sourceWidth = bitmap.getWidth();
            sourceHeight = bitmap.getHeight();

            super.setAssetInfo(null, sourceWidth, sourceHeight, 3000000L);
        }
    }

    @Override
    protected final int initRender() {
        super.initRender();

        int w = sourceWidth;
        int h = sourceHeight;
        // Only when no type was chosen: ORIGINAL if the image fits inside the view on both sides,
        // otherwise VIDEO_SCALE_TYPE. For example, 800x600 in a 1080x1920 view is ORIGINAL.
        if (this.scaleType == LSOScaleType.NONE) {
            setScaleType(w <= viewWidth && h <= viewHeight ? LSOScaleType.ORIGINAL : LSOScaleType.VIDEO_SCALE_TYPE);
        }

        synchronized (initLock) {
            initialized = true;
            initLock.notify();
        }
        return 0;
    }

    @Override
    protected final void setReady(boolean ready) {

    }

    @Override
    protected final boolean needsRedraw() {
        // Clears the flag and waits up to one second; it returns true only if initRender notified
        // during that wait.
        synchronized (initLock) {
            this.initialized = false;
            try {
                initLock.wait(1000);
            } catch (Exception e) {
                LSOLog.e(" layer wait init time out...500");
            }
        }
        return this.initialized;
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();

        // Frees the texture together with the scaled copy; sourceBitmap is not recycled here.
        drawFilters();

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    @Override
    protected final void drawFilters() {
        super.drawFilters();

        if (textureId != -1) {
            GlUtils2.deleteTexture(textureId);
            textureId = -1;
        }
    }

    @Override
    protected final void prepareTransform() {
        if (textureId == -1) {

            // 超过4096的图片先缩小后再生成纹理
            if (sourceBitmap.getWidth() > 4096 || sourceBitmap.getHeight() > 4096) {
                SizeF size;

                // Wider-than-tall images pass the bounds 1088,1920 and the others pass 1920,1088,
                // so a square image takes the second branch.
                if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
                    size = MediaUtils.computeSampleSize(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 1088, 1920);
                } else {
                    size = MediaUtils.computeSampleSize(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 1920, 1088);
                }

                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) size.width, (int) size.height, true);
            }

            // The scaled copy is used whenever one exists; it is kept until releaseResources
            // recycles it.
            textureId = GlUtils2.loadBitmapTexture((scaledBitmap != null) ? scaledBitmap : sourceBitmap, -1, false);
        }

        processBackground(textureId);
        super.prepareTransform();
    }
}
