/*
 * Keeps the set of CurlLayers and applies additions and removals during the render pass.
 * createLayer queues a new layer and blocks until updateLayers, run on another thread, takes it
 * from the add queue, sizes it to the size from setViewSize and makes it active. queueRelease
 * hands layers to the same pass for removal. The active list changes only inside updateLayers and
 * is read without a lock by the per-frame loops.
 */
package com.lansosdk.box;

import java.util.ArrayList;

public final class CurlLayerManager{

    private ArrayList<CurlLayer> releaseQueue;
    private ArrayList<CurlLayer> addQueue;
    /**
     * Changed only inside updateLayers; the other methods iterate it without a lock.
     */
    private ArrayList<CurlLayer> activeLayers;

    private int viewWidth;
    private int viewHeight;

    private int layerWidth;
    private int layerHeight;

    private boolean released = false;

    private int renderMode = 1;


    public CurlLayerManager(int width,int height) {
        this.layerWidth=width;
        this.layerHeight=height;


        releaseQueue = new ArrayList<CurlLayer>();
        addQueue = new ArrayList<CurlLayer>();
        activeLayers = new ArrayList<CurlLayer>();

        renderMode = 2;
    }

    public final CurlLayer createLayer( RenderContext context){
        CurlLayer layer=new CurlLayer(layerWidth,layerHeight,context);

        synchronized (addQueue) {
            addQueue.add(layer);
        }

        // Waits at most one second for updateLayers to size the layer; the layer is returned
        // whether or not that happened.
        layer.waitForFrame();
        return layer;
    }

    protected final void updateLayers() {

        // Removals run before additions, so a layer queued in both during one pass ends up active.
        synchronized (releaseQueue) {
            if (releaseQueue.size() > 0) {
                for (int i = releaseQueue.size() - 1; i >= 0; i--) {
                    CurlLayer layer = releaseQueue.get(i);


                    if (activeLayers.contains(layer)) {
                        activeLayers.remove(layer);
                    }
                    layer.onEndFrame();

                    releaseQueue.remove(i);
                }
                releaseQueue.clear();
            }
        }

        synchronized (addQueue) {
            if (addQueue.size() > 0) {
                for (int i = 0; i < addQueue.size(); i++) {
                    CurlLayer layer = addQueue.get(i);

                    if (renderMode != 3 && renderMode != 8 && renderMode != 7 && renderMode != 6
                            && renderMode != 9) {
                        int type = renderMode;
                    }
                    layer.getPendingCount();
                    // Wakes the thread blocked in createLayer. setViewSize must have run first, or
                    // the layer is sized 0x0.
                    layer.setSize(viewWidth,viewHeight);
                    // The contains check keeps a layer queued twice from being drawn twice.
                    if (!activeLayers.contains(layer)) {
                        activeLayers.add(layer);
                    }

                }
                addQueue.clear();
            }
        }

        for (CurlLayer layer : activeLayers) {
            layer.onPostDraw();
        }
    }

    protected final void setPageIndexAll(int arg) {
        for (CurlLayer layer : activeLayers) {
            layer.pageIndex=arg;
            layer.applyPageIndex();
        }
    }

    protected final void setViewSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
    }


    public final void queueRelease(CurlLayer arg) {
        // Null is ignored; a layer queued twice gets onEndFrame once for each copy.
        if (arg == null) {
            return;
        }
        synchronized (releaseQueue) {
            releaseQueue.add(arg);
        }
    }


    public final void drawAll() {
        for (CurlLayer layer : activeLayers) {
            layer.drawFrame();
        }
    }


    public final void flushAll() {
        for (CurlLayer layer : activeLayers) {
            layer.getDrawer().bindLayer();
        }
    }

    public final void redrawAll() {
        for (CurlLayer layer : activeLayers) {
            layer.getDrawer().setFlip(false, false);
        }
    }

}
