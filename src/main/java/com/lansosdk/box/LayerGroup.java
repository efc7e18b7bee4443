/*
 * Pure delegation: edit-layer calls go to a LayerManager2 built with the concat flag, camera-layer
 * calls go to a CamLayerManager, and only setPaused touches both. Several names differ from their
 * targets, so read the target: clear() releases the camera layers at once via beginBackground,
 * removeAll() queues them for release, and release() tears everything down. On the drawing side,
 * renderLayers() prepares, flush() renders, and prepareFrame() draws a snapshot.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer group of the sticker player (edit layers, kept by a LayerManager2) and of the segment
 * live camera (camera layers, kept by a CamLayerManager). Each caller uses only its own half.
 */
public class LayerGroup {
    private final LayerManager2 layers;
    /**
     * Always created, even for a sticker-player group that never uses it.
     */
    private final CamLayerManager camLayers = new CamLayerManager();

    public LayerGroup(boolean concat) {
        layers = new LayerManager2(concat);
    }
    public LayerGroup() {
        // The no-argument form builds a non-concat manager.
        this(false);
    }

    // ---- edit layers (LSOStickerPlayerRender) ----
    public void addLayer(LSOLayer layer) { layers.addLayer(layer); }
    public void insertLayer(LSOLayer layer, int index) { layers.insertLayer(layer, index); }
    public void queueLayerAdd(LSOLayer layer) { layers.queueLayerAdd(layer); }
    public void moveLayerTo(LSOLayer layer, int index) { layers.moveLayerTo(layer, index); }
    public void removeLayer(LSOLayer layer) { layers.removeLayer(layer); }
    public void removeAllLayers() { layers.clearLayers(); }
    public void releaseLayers() { layers.clearAllLayers(); }
    public List<LSOLayer> getLayers() { return layers.getLayers(); }
    public List<LSOLayer> copyLayers() { return layers.copyLayers(); }
    public LSOLayer findLayerAt(float x, float y) { return layers.findLayerAt(x, y); }
    public void unselectAll() { layers.deselectAll(); }
    /** The layers take no EGL handle: LayerManager2's onPrepare gets none. */
    public boolean applyChangesNoReset(EglCore egl) { return layers.applyChangesNoReset(null); }
    public void applyAudioTracks(AudioEncodePad pad) { layers.applyAudioTracks(pad); }
    public void resizeLayers(boolean export, int width, int height) { layers.resizeLayers(export, width, height); }
    public void updateLayers(long timeUs) { layers.updateLayers(timeUs); }
    public void startLayers() { layers.startLayers(); }
    public void finishLayers() { layers.finishLayers(); }
    public void seekLayers(long timeUs) { layers.seekLayers(timeUs); }
    public void refreshTimings() { layers.refreshTimings(); }
    public long computeTotalDuration() { return layers.computeTotalDuration(); }
    public void computeDisplayTimes() { layers.computeDisplayTimes(); }
    public void updateLayerIndices() { layers.updateLayerIndices(); }
    public void logLayers() { layers.logLayers(); }
    public void logTimings() { layers.logTimings(); }
    /** LayerManager2.setPlaying takes the paused state; camera layers pause too. */
    public void setPaused(boolean paused) {
        layers.setPlaying(paused);
        camLayers.setPaused(paused);
    }
    /** No layer here is a BackgroundVideoRender (a GL stand-in), so there is none to return. */
    public BackgroundVideoRender getVideoLayer() { return null; }
    public void onBackgroundColorChanged() {
        // The player clears each frame with the new colour; the layers keep none of it.
    }

    // ---- camera layers (LSOSegmentLiveRunnable) ----
    public void add(LSOCamLayer layer) { camLayers.addLayer(layer); }
    /**
     * An unknown layer is ignored; a known one is queued and released on the next update() or
     * renderLayers().
     */
    public void remove(LSOCamLayer layer) { camLayers.removeLayer(layer); }
    public boolean contains(LSOCamLayer layer) { return camLayers.containsLayer(layer); }
    /**
     * Queues every camera layer for release on the next update() or renderLayers();
     * checkPrepared() then reports it once.
     */
    public void removeAll() { camLayers.requestClear(); }
    /**
     * Releases all current camera layers immediately on the caller's thread, not just a background
     * layer.
     */
    public void clear() { camLayers.beginBackground(); }
    /**
     * Final teardown: releases both the queued and the live camera layers and resets the two
     * one-shot flags.
     */
    public void release() { camLayers.clear(); }
    public List<LSOCamLayer> getCamLayers() {
        // Copies under the manager's lock, so the caller can iterate the copy while other threads
        // add or remove layers.
        synchronized (camLayers) {
            return new ArrayList<LSOCamLayer>(camLayers.getLayers());
        }
    }
    /**
     * Returns the top-most active layer under the point, edges inclusive, or null.
     */
    public LSOCamLayer getTouchLayer(float x, float y) { return camLayers.getLayerAt(x, y); }
    /** True once after removed layers were released. */
    public boolean checkPrepared() { return camLayers.hasPendingAdd(); }
    /** True once after a layer was added. */
    public boolean isLayerAdded() { return camLayers.hasReadyLayer(); }
    public void setMaxDuration(long durationUs) { camLayers.setMaxDuration(durationUs); }
    /**
     * Pushes this time to every current camera layer through updateTime.
     */
    public void setStartTime(long timeUs) { camLayers.updateTime(timeUs); }
    /**
     * Frame order on the GL thread: renderLayers() first releases pending removals and prepares
     * textures, then flush() draws the active layers.
     */
    public void renderLayers() { camLayers.draw(); }
    public void flush() { camLayers.finishDraw(); }
    /**
     * Draws every camera layer, active or not, with snapshot preparation and restore around each
     * render.
     */
    public void prepareFrame() { camLayers.drawSnapshot(); }
    /**
     * Call between frames to release removed layers; checkPrepared() then reports true once.
     */
    public void update() { camLayers.tick(); }
}
