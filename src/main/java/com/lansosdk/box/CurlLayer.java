/*
 * Draws one layer's texture through an ItemTransform centred on the pad, with a handshake that
 * lets a creating thread block until the layer has been sized. setSize runs in the manager's
 * update pass: it sets the drawn size, builds an orthographic matrix over the pad and wakes any
 * thread waiting in waitForFrame. drawFrame then draws the texture with that matrix.
 */
package com.lansosdk.box;

public final class CurlLayer extends Layer {

    private float[] transformMatrix = new float[16];

    private float[] textureMatrix = GlUtils2.identityMatrix;

    private final Object lock = new Object();

    private boolean flushPending = false;

    /**
     * Set by setSize and read after the wait in waitForFrame; each wait clears it on entry.
     */
    private volatile boolean frameReady = false;

    private boolean visible = true;

    /**
     * Written by CurlLayerManager.setPageIndexAll just before applyPageIndex forwards it.
     */
    int pageIndex;

    protected CurlLayer(int w,int h,RenderContext context) {
        super(w, h, null, DrawPadUpdateMode.AUTO_FLUSH);
        flushPending = false;

        drawer = new ItemTransform(context);
        // Centres the drawer on the pad, e.g. (360, 640) for a 720x1280 pad.
        drawer.setTranslation(  padWidth / 2,  padHeight / 2);
    }

    protected final ItemTransform getDrawer() {
        return drawer;
    }

    @Override
    protected final int getPendingCount() {
        return super.getPendingCount();
    }


    @Override
    protected final void applyPageIndex(){
        setPageIndex(pageIndex);
        super.applyPageIndex() ;
    }

    protected final void setSize(int viewWidth, int viewHeight) {
        this.drawWidth=viewWidth;
        this.drawHeight=viewHeight;
        drawer.setScale(this.drawWidth, this.drawHeight);
        // Maps pad pixels 0..padWidth and 0..padHeight into the matrix that drawFrame passes to
        // the drawer.
        MatrixUtils.ortho(transformMatrix, 0, padWidth, 0,  padHeight);
        super.onSizeSet();
        synchronized (lock) {
            frameReady = true;
            lock.notify();
        }
    }

    @Override
    protected final boolean shouldDraw() {
        return true;
    }

    /**
     * 用绘制器把图层纹理画出来.
     */
    @Override
    protected final void drawFrame() {
        if (drawer != null && isDrawable()) {
            drawer.draw(
                    getDrawMode(),
                    textureId,
                    transformMatrix, textureMatrix );
        }
    }

    @Override
    protected final boolean isOffscreen() {
        return false;
    }


    @Override
    protected final void onStartFrame() {

    }

    @Override
    protected final void onEndFrame() {
        super.onEndFrame();
    }

    @Override
    protected final void pauseDrawer() {
        if (drawer != null) {
            drawer.bindLayer();
        }
    }

    @Override
    protected final void resumeDrawer() {
        if (drawer != null) {
            drawer.unbindLayer();
        }
    }

    /**
     * Blocks up to one second for the notify from setSize. It returns false on timeout or
     * interrupt, because frameReady is reset to false on entry, so a notify that happened before
     * this call does not count.
     */
    @Override
    protected final boolean waitForFrame() {

        synchronized (lock) {
            frameReady = false;
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
            }
        }
        return frameReady;
    }

    @Override
    protected final void onPostDraw() {
        super.onPostDraw();
    }


    /**
     * Factors are relative to the size from setSize: with drawWidth 400 and scale 0.5, the drawer
     * gets 200.
     */
    @Override
    public final void setScale(float scale) {
        if (drawer != null) {
            float curScaleX=(drawWidth * scale);
            float curScaleY=(drawHeight * scale);
            drawer.setScale(curScaleX, curScaleY);
        }
    }


    @Override
    public final void setScale(float scaleX, float scaleY) {
        if (drawer != null) {
            float curScaleX=( drawWidth * scaleX);
            float curScaleY=(drawHeight * scaleY);
            drawer.setScale(curScaleX,curScaleY);
        }
    }

}
