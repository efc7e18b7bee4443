/*
 * Layer that shows one still image from an ImageSource. It has a Long.MAX_VALUE duration and
 * loops. The texture is uploaded from the source bitmap on the first uploadTexture and reused
 * every frame after that. prepareFrame wakes any thread blocked in awaitFrame. releaseResources
 * deletes the texture and releases the source's bitmap.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public final class ImageLayer extends LSOCamLayer {
    private final Object lock = new Object();
    private ImageSource source = null;
    private int textureId = -1;
    private Bitmap bitmap = null;
    private int width;
    private int height;
    private boolean paused = false;
    private volatile boolean frameReady = false;
    private Object frameMonitor = new Object();

    public ImageLayer(ImageSource imageSource) {
        super(3);
        this.source = imageSource;
        this.width = this.source.getWidth();
        this.height = this.source.getHeight();
        // Long.MAX_VALUE duration lets the still image stay on screen indefinitely.
        super.configure(null, this.width, this.height, Long.MAX_VALUE);
        setLooping(true);
        this.paused = false;
    }

    @Override
    protected final int prepareFrame() {
        super.prepareFrame();
        // NONE is replaced by CROP_FILL_COMPOSITION, so the image always has a scale mode.
        if (this.scaleType == LSOScaleType.NONE) {
            setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        }
        synchronized (this.frameMonitor) {
            this.frameReady = true;
            this.frameMonitor.notify();
            return 0;
        }
    }

    @Override
    protected final boolean awaitFrame() {
        synchronized (this.frameMonitor) {
            // The flag is cleared before waiting, so only a prepareFrame after this call releases
            // the waiter. Interrupts are ignored, and the method returns true.
            this.frameReady = false;
            while (!this.frameReady) {
                try {
                    this.frameMonitor.wait();
                } catch (InterruptedException unused) {
                }
            }
        }
        return this.frameReady;
    }

    @Override
    protected final void uploadTexture() {
        // Uploaded once; -1 means no texture exists yet, and releaseResources sets it back to -1.
        if (this.textureId == -1 && this.source != null) {
            this.bitmap = this.source.getBitmap();
            this.textureId = GlUtils2.loadBitmapTexture(this.bitmap, -1, false);
        }
        setTextureId(this.textureId);
        super.uploadTexture();
    }

    @Override
    protected final void refresh() {
        super.refresh();
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();
        if (this.textureId != -1) {
            GlUtils2.deleteTexture(this.textureId);
            this.textureId = -1;
        }
        super.refresh();
        if (this.source != null) {
            // The source recycles the same bitmap this field points to, so the field is only
            // dropped here.
            this.source.release();
            this.bitmap = null;
        }
    }
}
