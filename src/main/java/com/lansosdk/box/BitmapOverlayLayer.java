/*
 * Shows one Bitmap for a given duration through a PageCurlFilter, but only when
 * MediaUtils.isBookPageLayerAvailable passes; otherwise an auth error is logged. prepareTransform
 * creates the texture once, in one of two ways. It can hand the bitmap to the filter and render a
 * FilterRenderer every frame at the layer's local time, or it can upload the bitmap as a plain
 * texture. The texture then goes to processBackground. drawFilters and releaseResources free the
 * renderer or texture, and initRender wakes needsRedraw through initLock.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Bitmap 图层
 * */
public final class BitmapOverlayLayer extends LSOLayer {
    private final Object initLock = new Object();

    private Bitmap bitmap;
    private int width, height;
    private Context context2;
    PageCurlFilter frameHolder;
    private FilterRenderer renderer;
    private int textureId = -1;
    /**
     * Set under initLock by initRender and cleared by needsRedraw before it waits.
     */
    private volatile boolean ready = false;

    private final boolean useRenderer;

    public BitmapOverlayLayer(Bitmap bitmap, long durationUs, boolean useRenderer, Context context) {
        super(10, context);
        frameHolder = new PageCurlFilter();
        this.context2 = context;

        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        super.setAssetInfo(null, width, height, durationUs);

        this.useRenderer = useRenderer;
    }

    @Override
    protected final int initRender() {
        super.initRender();
        setScaleType(LSOScaleType.FILL_COMPOSITION);
        synchronized (initLock) {
            ready = true;
            initLock.notify();
        }
        return 0;
    }

    @Override
    protected final void setReady(boolean ready) {
    }

    /**
     * Clears ready and then waits up to one second on initLock. It returns true only if initRender
     * set the flag and notified during that wait, which requires initRender to run on another
     * thread.
     */
    @Override
    protected final boolean needsRedraw() {
        synchronized (initLock) {
            ready = false;
            try {
                initLock.wait(1000);
            } catch (Exception e) {
                LSOLog.e(" layer wait init time out...500");
            }
        }
        return ready;
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
    }

    @Override
    protected final void drawFilters() {
        super.drawFilters();
        // After this runs textureId is -1, so the next prepareTransform builds a new renderer or
        // uploads again. In renderer mode the texture belongs to the renderer, so the renderer is
        // destroyed instead of the texture being deleted.
        if (textureId != -1) {
            if (useRenderer) {
                if (renderer != null) {
                    renderer.destroy();
                    renderer = null;
                }
            } else {
                GlUtils2.deleteTexture(textureId);
            }
            textureId = -1;
        }
    }

    /**
     * 重置翻页效果.
     */
    public final void ensureBasicFilters() {
        if (frameHolder != null)
            this.frameHolder.resetCurl();
    }

    @Override
    public final void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener tumbListener) {
    }

    @Override
    public final List<Bitmap> getThumbnailListWithCount(int count) {
        return null;
    }

    @Override
    protected final void prepareTransform() {
        if(MediaUtils.isBookPageLayerAvailable()){
            if (textureId == -1) {
                // In renderer mode the bitmap is handed to the filter, and one renderer is created
                // and then reused.
                if (useRenderer) { 
                    frameHolder.setPendingBitmap(bitmap);
                    if (renderer == null) {
                        renderer = new FilterRenderer(context2, frameHolder);
                    }
                } else {
                    textureId = GlUtils2.loadBitmapTexture(bitmap, -1, false);
                }
            }

            if (null != renderer) {
                // The time passed is local to the layer. For example, current time 2500000 with a
                // composition start of 1000000 passes 1500000. The returned id replaces textureId
                // on every frame.
                textureId = renderer.renderFilter(originalWidth, originalHeight, 0, currentTimeUs - getStartTimeOfComp());
            }

            processBackground(textureId);
            super.prepareTransform();
        }else {
            MediaUtils.logBookPageAuthError();
        }
    }

    @Override
    public final void setStartTimeOfComp(long startPosition) {
        super.setStartTimeOfComp(startPosition);
    }
}
