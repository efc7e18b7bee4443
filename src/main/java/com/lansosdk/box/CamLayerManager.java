/*
 * Owns the camera layers of one level under the manager's monitor. Mutators called from any thread
 * only change the lists and flags. The GL thread calls draw() then finishDraw() for each frame, or
 * drawSnapshot(), and tick() between frames to release queued removals. The flags added and
 * removeDone are raised by addLayer and tick and cleared when read, so each poll sees an event
 * once. clear() is the final teardown and releases both lists.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

/**
 * One z-level of camera layers (drawn in adding order, the last on top). Layers are added and
 * removed from any thread; removed ones are released on the GL thread at the next draw() or
 * tick(), which then reports the removal once through hasPendingAdd(). hasReadyLayer() reports
 * an added layer once.
 */
public class CamLayerManager {
    /**
     * Draw order runs from index 0 upward, so the last entry is on top; getLayerAt scans from the
     * end so that hit testing matches what is visible.
     */
    private final ArrayList<LSOCamLayer> layers = new ArrayList<LSOCamLayer>();
    /**
     * Layers taken out but not yet released; they wait for tick() so that release() runs on the GL
     * thread.
     */
    private final ArrayList<LSOCamLayer> removed = new ArrayList<LSOCamLayer>();
    private boolean added;
    private boolean removeDone;

    public synchronized void addLayer(LSOCamLayer layer) {
        // Null and duplicate adds are ignored. Re-adding a layer that is still queued takes it
        // back out of the removal queue, so it is not released while in use.
        if (layer != null && !layers.contains(layer)) {
            layers.add(layer);
            removed.remove(layer);
            added = true;
        }
    }

    /** A new background replaces the old: beginBackground() then addBackgroundLayer(). */
    public void addBackgroundLayer(VideoLayer3 layer) {
        addLayer(layer);
    }

    /**
     * Releases every current layer at once on the caller's thread rather than queueing it as
     * removeLayer does; only layers added afterwards survive.
     */
    public synchronized void beginBackground() {
        releaseAll(layers);
    }

    public synchronized boolean containsLayer(LSOCamLayer layer) {
        return layers.contains(layer);
    }

    public synchronized void removeLayer(LSOCamLayer layer) {
        // Only a layer that was in the list gets queued, so removing a layer twice, or removing an
        // unknown layer, does nothing.
        if (layers.remove(layer)) {
            removed.add(layer);
        }
    }

    /** Removes every layer; they are released on the GL thread. */
    public synchronized void requestClear() {
        // The layers are queued rather than released; the next tick() releases them and raises
        // removeDone.
        removed.addAll(layers);
        layers.clear();
    }

    /** Releases every layer now (GL thread, when the runnable ends). */
    public synchronized void clear() {
        releaseAll(removed);
        releaseAll(layers);
        // Both flags are reset so that no stale add or removal event is reported after teardown.
        added = false;
        removeDone = false;
    }

    /** The live list: iterate it while synchronized on this manager. */
    public List<LSOCamLayer> getLayers() {
        // No copy is made; LayerGroup.getCamLayers copies it inside synchronized on this manager
        // to avoid concurrent modification.
        return layers;
    }

    /** The top-most active layer whose rectangle in the view holds the point, or null. */
    public synchronized LSOCamLayer getLayerAt(float x, float y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            LSOCamLayer layer = layers.get(i);
            LSORect r = layer.getCurrentRectInView();
            // Edges count as inside, and a layer with no rectangle or an inactive layer is
            // skipped. For example, rect (10, 10, 100, 50) contains (110, 60) but not (110.5, 60).
            if (r != null && layer.isActive() && x >= r.x && x <= r.x + r.width
                    && y >= r.y && y <= r.y + r.height) {
                return layer;
            }
        }
        return null;
    }

    /** True once after removed layers have been released. */
    public synchronized boolean hasPendingAdd() {
        // Read-and-clear, so a second call returns false until another tick() releases something.
        boolean done = removeDone;
        removeDone = false;
        return done;
    }

    /** True once after a layer was added. */
    public synchronized boolean hasReadyLayer() {
        boolean ready = added;
        added = false;
        return ready;
    }

    public synchronized void setMaxDuration(long durationUs) {
        for (LSOCamLayer layer : layers) {
            layer.setMaxDuration(durationUs);
        }
    }

    public synchronized void setPaused(boolean paused) {
        for (LSOCamLayer layer : layers) {
            if (paused) {
                layer.pausePlayback();
            } else {
                layer.resumePlayback();
            }
        }
    }

    public synchronized void updateTime(long timeUs) {
        for (LSOCamLayer layer : layers) {
            layer.updateTime(timeUs);
        }
    }

    /** GL thread, each loop pass: releases removed layers. */
    public synchronized void tick() {
        // Only a non-empty queue raises removeDone, so an idle tick reports nothing.
        if (!removed.isEmpty()) {
            releaseAll(removed);
            removeDone = true;
        }
    }

    /** First pass of a frame: the active layers prepare their texture. */
    public synchronized void draw() {
        // Pending releases run first, so they happen on this GL pass before the surviving layers
        // prepare.
        tick();
        for (LSOCamLayer layer : layers) {
            if (layer.isActive()) {
                layer.prepareFrame();
            }
        }
    }

    /** Second pass: the active layers draw onto the current surface. */
    public synchronized void finishDraw() {
        for (LSOCamLayer layer : layers) {
            if (layer.isActive()) {
                layer.render();
            }
        }
    }

    /**
     * Draws every layer, whether active or not, pairing each layer's snapshot preparation with a
     * restore after its render.
     */
    public synchronized void drawSnapshot() {
        for (LSOCamLayer layer : layers) {
            layer.prepareSnapshot();
            layer.render();
            layer.restoreAfterSnapshot();
        }
    }

    public void endRecordFrame() {
        // Nothing per layer: the recorder's pass drew them through finishDraw().
    }

    /**
     * Releases, then empties, the given list; every caller holds the monitor, which also guards
     * the list.
     */
    private static void releaseAll(List<LSOCamLayer> list) {
        for (LSOCamLayer layer : list) {
            layer.release();
        }
        list.clear();
    }
}
