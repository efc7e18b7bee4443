/*
 * Keeps the active layers of a composition plus queues of layers to add and remove, all guarded by
 * the manager's monitor. addLayer and removeLayer only queue; syncLayers applies the queues,
 * calling initRender on new layers and onDispose on removed ones. renderLayers and finishLayers
 * visit the active layers and pass only those whose ensureBasicFilters returns true on to
 * releaseResources or drawFilters.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LayerManager {
	private ArrayList<LSOVLogLayer> layers = new ArrayList<LSOVLogLayer>();
	private ArrayList<LSOVLogLayer> pendingAdds = new ArrayList<LSOVLogLayer>();
	private ArrayList<LSOVLogLayer> pendingRemovals = new ArrayList<LSOVLogLayer>();
	private AtomicBoolean clearRequested = new AtomicBoolean(false);
	
	public final void renderLayers(){
		synchronized (this) {
			for (LSOVLogLayer layer : this.layers) {
				if (layer.ensureBasicFilters()) {
					layer.releaseResources();
				}
			}
		}
	}
	
	
	protected final void resizeLayers(int width, int height) {
		synchronized (this) {
			for (LSOVLogLayer layer : layers) {
				// Each layer is marked not ready before its asset size changes.
				layer.setReady(false);
				layer.setAssetSize(width, height);
			}
		
		}
	}
	
	public final void setLayerTime(long timerUs){
		synchronized (this) {
		for(LSOVLogLayer layer:layers){
			layer.setCurrentTimeUs(timerUs);
		}
		}
	}
	
	public final void addLayer(LSOVLogLayer layer) {
		synchronized (this) {
			this.pendingAdds.add(layer);
		}
	}

	
	public final void setLayersPlaying(boolean playing){
		synchronized (this) {
			for(LSOVLogLayer layer:layers){
				if(playing){
					layer.onStart();
				}else{
					layer.prepareTransform();
				}
			}
			
		}
	}
	
	public final void finishLayers(){
		synchronized (this) {
			for(LSOVLogLayer layer:layers){
				if(layer.ensureBasicFilters()){
					layer.drawFilters();
				}
			}	
		}
	}
	
	public final void removeLayer(LSOVLogLayer layer) {
		if (layer != null) {
			// Only layers already active are queued, so a layer still waiting to be added is not
			// removed this way.
			synchronized (LayerManager.this) {
				if (LayerManager.this.layers.contains(layer))
					LayerManager.this.pendingRemovals.add(layer);	
			}
		}
	}
	
	
	public final void seekLayers(long timeUs) {
		synchronized (this) {
			for (LSOVLogLayer layer : layers) {
				layer.setEndTimeUs(timeUs);
			}
		}
	}
	
	public final boolean syncLayers() {

		synchronized (this.layers) { //这里添加锁,在本级别
			boolean ret = false;
			// A pending clear disposes every active layer and drops queued removals, since those
			// layers are already gone.
			if (this.clearRequested.get()) {
				ret = true;
				synchronized (this) { //这里也有锁;因为对layer进行操作
					for (int i = this.layers.size() - 1;  i >= 0; i--) {
						this.layers.get(i).onDispose();
						this.layers.remove(i);
					}
					this.layers.clear();
				}
				this.pendingRemovals.clear();
				this.clearRequested.set(false);
			}

			synchronized (this) {
			if (this.pendingRemovals.size() > 0) {
				for (int i = this.pendingRemovals.size() - 1; i >= 0; i--) {
					LSOVLogLayer layer = this.pendingRemovals.get(i);
					if (this.layers.contains(layer)) {
						this.layers.remove(layer);
					}
					ret = true;
					// Queued layers are disposed even if they are no longer in the active list.
					layer.onDispose();
					this.pendingRemovals.remove(i);
				}
				this.pendingRemovals.clear();
			}

			if (this.pendingAdds.size() > 0) {
				for (int i = 0; i < this.pendingAdds.size(); i++) {
					LSOVLogLayer layer = this.pendingAdds.get(i);
					ret = true;
					// initRender runs for each queued entry before it joins the list. A duplicate
					// is added once but initialised again.
					layer.initRender();
					synchronized (this) {
						if (!this.layers.contains(layer))
							this.layers.add(layer);
					}
				}
				this.pendingAdds.clear();
			}
			}
			// True when anything was cleared, removed or added.
			return ret;
		}
	}
	
	/**
	 * Disposes queued and active layers at once and returns whether there were any; queued
	 * removals are left as they are.
	 */
	protected final boolean clearLayers() {
		boolean ret = false;
		synchronized (this) {
			ret = (this.pendingAdds.size() > 0) || (this.layers.size() > 0);
			if (this.pendingAdds.size() > 0) {
				for (int i = this.pendingAdds.size() - 1; i >= 0; i--) {
					this.pendingAdds.get(i).onDispose();
					this.pendingAdds.remove(i);
				}
				this.pendingAdds.clear();
			}
			
			if (this.layers.size() > 0) {
				for (int i = this.layers.size() - 1; i >= 0; i--) {
					this.layers.get(i).onDispose();
					this.layers.remove(i);
				}
				this.layers.clear();
			}
		}
		return ret;
	}
	
}
