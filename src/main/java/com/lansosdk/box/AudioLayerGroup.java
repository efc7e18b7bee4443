package com.lansosdk.box;

import java.util.List;

public class AudioLayerGroup {
    public List<LSOAudioLayer> layers;
    public AudioLayerGroup() {
    }
    public void addLayer(LSOAudioLayer a0) {}
    public void advanceAll(long a0) {}
    public void applyChanges() {}
    public List<LSOAudioLayer> copyLayers() { return null; }
    public void releaseLayers() {}
    public void removeLayer(LSOAudioLayer a0) {}
    public void requestClear() {}
    public void setExporting(boolean a0) {}
    public void setPaused(boolean a0) {}
    public void updateLayers(long a0) {}
}
