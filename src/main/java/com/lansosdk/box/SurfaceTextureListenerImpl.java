/*
 * Mirrors the TextureView surface lifecycle into the owning layout's fields and notifies it.
 * Availability and size changes both store the texture and size, but only availability computes
 * the ready flag, which needs a non-null texture and both sizes above zero.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class SurfaceTextureListenerImpl implements TextureView.SurfaceTextureListener {
    private LSOFrameLayout owner;

    private SurfaceTextureListenerImpl(LSOFrameLayout owner) {
        this.owner = owner;
    }

    /**
     * The byte parameter only selects this package-visible constructor, which delegates to the
     * private one.
     */
    SurfaceTextureListenerImpl(LSOFrameLayout owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.owner.surfaceTexture = surface;
        this.owner.surfaceWidth = width;
        this.owner.surfaceHeight = height;
        this.owner.surfaceReady = ((width > 0) && (height > 0) && (this.owner.surfaceTexture != null));

        // A registered size listener gets the new size instead of onSurfaceChanged, so the
        // layout's own change handling runs only without a listener.
        if (this.owner.sizeListener != null) {
            this.owner.sizeListener.onTextureUpdate(width, height);
        } else {
            this.owner.onSurfaceChanged();
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.owner.surfaceTexture = null;
        this.owner.clearSurface();
        this.owner.onSurfaceReleased();
        this.owner.surfaceReady = false;
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.owner.surfaceTexture = surfaceTexture;
        this.owner.surfaceWidth = width;
        this.owner.surfaceHeight = height;
        this.owner.onSurfaceChanged();
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (this.owner.frameListener != null) {
            this.owner.frameListener.onTextureUpdate();
        }
    }
}
