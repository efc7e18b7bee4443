/*
 * Keeps the active list of audio layers and stages changes to it. addLayer, removeLayer and
 * requestClear only record requests; applyPending applies them in a fixed order: clear, then
 * removals, then additions. A layer that is both added and removed before applyPending ends up
 * removed and released. seekAll, advanceAll, setPaused and setLayersMuted forward one call to each
 * active layer.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @exclude
 */
public final class AudioLayerManager {
    protected ArrayList<LSOAudioLayer> layers = new ArrayList<>();
    private ArrayList<LSOAudioLayer> pendingAdd = new ArrayList<>();
    private ArrayList<LSOAudioLayer> pendingRemove = new ArrayList<>();
    /**
     * Set by requestClear and consumed by the next applyPending.
     */
    private AtomicBoolean clearRequested = new AtomicBoolean(false);

    protected final void releaseAll() {
        synchronized (this.layers) {
            // Walks from back to front so remove(i) does not shift the entries still to visit;
            // each layer is released before it leaves the list.
            for (int i = this.layers.size() - 1; i >= 0; --i) {
                LSOAudioLayer layer = this.layers.get(i);
                layer.release();
                this.layers.remove(i);
            }
            this.layers.clear();
        }
    }

    /**
     * 内部接口
     *
     * @param newTimeUs
     */
    public final void seekAll(long newTimeUs) {
        Iterator<LSOAudioLayer> iterator = this.layers.iterator();
        LSOAudioLayer layer;
        while (iterator.hasNext()) {
            layer = iterator.next();
            layer.syncToTime(newTimeUs);
        }
    }

    /**
     * 添加音频层
     *
     * @param layer 层对象
     */
    public final void addLayer(LSOAudioLayer layer) {
        synchronized (this.pendingAdd) {
            this.pendingAdd.add(layer);
        }
    }

    public final void setPaused(boolean paused) {
        synchronized (this.layers) {
            Iterator<LSOAudioLayer> iterator = this.layers.iterator();
            while (iterator.hasNext()) {
                LSOAudioLayer layer = iterator.next();
                if (paused) {
                    layer.pause();
                } else {
                    layer.resume();
                }
            }
        }
    }

    protected final List<LSOAudioLayer> getLayers() {
        // Returns a snapshot copy, so later changes to layers do not show up in it.
        synchronized (this) {
            ArrayList<LSOAudioLayer> list = new ArrayList<>();
            list.addAll(this.layers);
            return list;
        }
    }

    protected final void advanceAll(long timeUs) {
        for (LSOAudioLayer layer : this.layers) {
            layer.setPlaybackOffset(timeUs);
        }
    }

    /**
     * 移除层
     *
     * @param layer 层
     */
    public final void removeLayer(LSOAudioLayer layer) {
        if (layer != null) {
            synchronized (this.pendingRemove) {
                this.pendingRemove.add(layer);
            }
        }
    }

    /**
     * block is passed on as each layer's setStopped flag.
     */
    protected final void setLayersMuted(boolean block) {
        for (LSOAudioLayer layer : this.layers) {
            layer.setStopped(block);
        }
    }

    /**
     * 应用对层的添加或移除操作
     */
    public final void applyPending() {
        synchronized (this.pendingRemove) {
            // A clear releases every active layer and drops queued removals. pendingAdd is not
            // touched, so queued additions are still inserted below.
            if (this.clearRequested.get()) {
                this.releaseAll();
                this.pendingRemove.clear();
                this.clearRequested.set(false);
            }

            if (this.pendingRemove.size() > 0) {
                for (int i = this.pendingRemove.size() - 1; i >= 0; --i) {
                    LSOAudioLayer layer = this.pendingRemove.get(i);
                    synchronized (this.layers) {
                        if (this.layers.contains(layer)) {
                            this.layers.remove(layer);
                        }
                    }

                    // Removes every copy of the layer from pendingAdd, so a queued add cannot
                    // bring it back.
                    synchronized (this.pendingAdd) {
                        while (this.pendingAdd.remove(layer)) {
                        }
                    }

                    // Release happens even if the layer was never in the active list.
                    layer.release();
                    this.pendingRemove.remove(i);
                }

                this.pendingRemove.clear();
            }
        }

        synchronized (this.pendingAdd) {
            if (this.pendingAdd.size() > 0) {
                for (int i = 0; i < this.pendingAdd.size(); i++) {
                    LSOAudioLayer layer = this.pendingAdd.get(i);
                    synchronized (this.layers) {
                        if (!this.layers.contains(layer)) {
                            // Each addition goes to the front: pendingAdd [A, B] on an empty list
                            // gives [B, A]. A layer that is already active is skipped.
                            this.layers.add(0, layer);
                        }
                    }
                }
                this.pendingAdd.clear();
            }
        }
    }

    public final void requestClear() {
        synchronized (this.pendingRemove) {
            this.clearRequested.set(true);
        }
    }

}
