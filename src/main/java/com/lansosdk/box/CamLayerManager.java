package com.lansosdk.box;

import java.util.List;

public class CamLayerManager {
    public CamLayerManager() {
    }
    public void addBackgroundLayer(VideoLayer3 a0) {}
    public void addLayer(LSOCamLayer a0) {}
    public void beginBackground() {}
    public void clear() {}
    public boolean containsLayer(LSOCamLayer a0) { return false; }
    public void draw() {}
    public void drawSnapshot() {}
    public void endRecordFrame() {}
    public void finishDraw() {}
    public LSOCamLayer getLayerAt(float a0, float a1) { return null; }
    public List<LSOCamLayer> getLayers() { return null; }
    public boolean hasPendingAdd() { return false; }
    public boolean hasReadyLayer() { return false; }
    public void removeLayer(LSOCamLayer a0) {}
    public void requestClear() {}
    public void setMaxDuration(long a0) {}
    public void setPaused(boolean a0) {}
    public void tick() {}
    public void updateTime(long a0) {}
}
