package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

public class LayerGroup {
    private final ArrayList<LSOLayer> layers = new ArrayList<LSOLayer>();
    private final boolean concat;
    /** Camera layers, kept apart from the edit layers above. */
    private final ArrayList<LSOCamLayer> camLayers = new ArrayList<LSOCamLayer>();

    public LayerGroup(boolean concat) {
        this.concat = concat;
    }
    public LayerGroup() {
        this(false);
    }
    public synchronized void add(Object a0) {
        if (a0 instanceof LSOCamLayer && !camLayers.contains(a0)) {
            camLayers.add((LSOCamLayer) a0);
        }
    }
    public synchronized void addLayer(LSOLayer layer) {
        if (layer != null && !layers.contains(layer)) {
            layers.add(layer);
        }
    }
    public void applyAudioTracks(AudioEncodePad a0) {}
    public boolean applyChangesNoReset(EglCore a0) { return false; }
    public boolean checkPrepared() { return false; }
    public void clear() {}
    public void computeDisplayTimes() {}
    public long computeTotalDuration() { return 0; }
    public synchronized boolean contains(LSOCamLayer a0) { return camLayers.contains(a0); }
    public synchronized List<LSOCamLayer> getCamLayers() {
        return new ArrayList<LSOCamLayer>(camLayers);
    }
    public synchronized List<LSOLayer> copyLayers() {
        return new ArrayList<LSOLayer>(layers);
    }
    public LSOLayer findLayerAt(float a0, float a1) { return null; }
    public void finishLayers() {}
    public void flush() {}
    public ArrayList<LSOLayer> getLayers() {
        return layers;
    }
    public LSOCamLayer getTouchLayer(float a0, float a1) { return null; }
    public BackgroundVideoRender getVideoLayer() { return null; }
    public synchronized void insertLayer(LSOLayer layer, int index) {
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }
    public synchronized boolean isLayerAdded() {
        return !layers.isEmpty();
    }
    public void logLayers() {}
    public void logTimings() {}
    public synchronized void moveLayerTo(LSOLayer layer, int index) {
        if (layers.remove(layer)) {
            insertLayer(layer, index);
        }
    }
    public void onBackgroundColorChanged() {}
    public void prepareFrame() {}
    public void queueLayerAdd(LSOLayer a0) {}
    public void refreshTimings() {}
    public void release() {}
    public void releaseLayers() {}
    public synchronized void remove(Object a0) { camLayers.remove(a0); }
    public synchronized void removeAll() { camLayers.clear(); }
    public synchronized void removeAllLayers() {
        layers.clear();
    }
    public synchronized void removeLayer(LSOLayer layer) {
        layers.remove(layer);
    }
    public void renderLayers() {}
    public void resizeLayers(boolean a0, int a1, int a2) {}
    public void seekLayers(long a0) {}
    public void setMaxDuration(long a0) {}
    public void setPaused(boolean a0) {}
    public void setStartTime(long a0) {}
    public void startLayers() {}
    public void unselectAll() {}
    public void update() {}
    public void updateLayerIndices() {}
    public void updateLayers(long a0) {}
}
