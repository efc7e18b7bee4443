/*
 * Draws a BitmapAsset with crop-fill scaling. The asset's size and a fixed duration of 3000000 go
 * to the base class at construction. The first refreshFilters uploads the bitmap as a texture and
 * then passes it to processFilters on every call.
 */
package com.lansosdk.box;

import android.content.Context;

/**
 * TextureLayer-一个texture 纹理图层
 */
public final class TextureLayer extends BaseLayer2 {
    public BitmapAsset source;
    private final Object lock = new Object();
    private int textureId = -1;
    private int assetWidth;
    private int assetHeight;
    private volatile boolean ready = false;

    public TextureLayer(Context context, BitmapAsset bmp) {
        super(context, 3);

        this.source = bmp;

        assetWidth = source.getWidth();
        assetHeight = source.getHeight();

        super.setSource(null, assetWidth, assetHeight, 3000000L);

        markUpdated();
    }

    @Override
    protected final int initRender() {
        super.initRender();
        setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        return 0;
    }

    @Override
    protected final void refreshFilters() {
        // Uploads only once. The asset's bitmap is released right after, so later calls pass just
        // the existing texture to processFilters.
        if (textureId == -1) {
            textureId = GlUtils2.loadBitmapTexture(source.getBitmap(), -1, false);
            source.releaseBitmap();
        }
        processFilters(textureId);
        super.refreshFilters();
    }

    @Override
    protected final void release() {
        super.release();
    }
}
