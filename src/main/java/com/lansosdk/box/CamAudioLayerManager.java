/*
 * Keeps the audio layers of a camera session and defers changes to them. addLayer, removeLayer and
 * markReset only queue requests, and flushLayers applies them in order: reset first, removals
 * second, additions last. layers is the live list that other code reads, while the pending lists
 * and removeAll carry requests between threads under their own locks. Volume, pause, mute and seek
 * calls act on whatever is in layers at that moment.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频管理器
 */
public final class CamAudioLayerManager {
    /**
     * Newest layers sit at index 0, because flushLayers inserts them there.
     */
    protected ArrayList<LSOCamAudioLayer> layers=new ArrayList<>();
    private ArrayList<LSOCamAudioLayer> pendingAdd =new ArrayList<>();
    private ArrayList<LSOCamAudioLayer> pendingRemove =new ArrayList<>();
    private AtomicBoolean removeAll=new AtomicBoolean(false);


    protected void releaseAll() {
        synchronized (layers){
            // Each layer is released before it leaves the list.
            for (int i = layers.size() - 1; i >= 0; i--) {
                layers.get(i).release();
                layers.remove(i);
            }
            layers.clear();
        }
    }

    /**
     * 设置所有音频调整的音量
     * @param volume
     */
    public void setAllAudioVolume(float volume){
        // Applies the same volume to each live layer; queued additions are not reached until
        // flushLayers has run.
        for (int i = layers.size() - 1; i >= 0; i--) {
            LSOCamAudioLayer layer=layers.get(i);
            layer.setAudioVolume(volume);
        }
    }

    public void seekAllLayers(long startUs){
        for(LSOCamAudioLayer layer:layers){
            layer.renderAudio(startUs);
        }
    }

    public void addLayer(LSOCamAudioLayer layer){
        synchronized (pendingAdd){
            pendingAdd.add(layer);
        }
    }
    /**
     * 暂停所有的图层
     * @param pause
     */
    public void setLayersPaused(boolean pause){
        synchronized (layers){
            for(LSOCamAudioLayer layer:layers){
                if(pause)
                    layer.pause();
                else
                    layer.resume();
            }
        }
    }

    public void flushLayers(){
          synchronized (pendingRemove){
              // A reset releases every live layer and drops queued removals, but queued additions
              // survive and are added below.
              if(removeAll.get()){
                  releaseAll();
                  pendingRemove.clear();
                  removeAll.set(false);
              }

              if(pendingRemove.size()>0){
                  for (int i = pendingRemove.size() - 1; i >= 0; i--) {
                      LSOCamAudioLayer layer= pendingRemove.get(i);
                      synchronized (layers){
                          if(layers.contains(layer)){
                              layers.remove(layer);
                          }
                      }

                      synchronized (pendingAdd){
                          // Removing in a loop drops every queued copy of the layer, so a layer
                          // removed before a flush is never added.
                          while (pendingAdd.remove(layer)) {
                          }
                      }

                      layer.release();
                      pendingRemove.remove(i);
                  }
                  pendingRemove.clear();
              }
          }

         // Additions come after removals; a layer removed while still queued is dropped from
         // pendingAdd.
         synchronized (pendingAdd){
             if(pendingAdd.size()>0){
                 for (int i = 0; i <pendingAdd.size(); i++) {
                    LSOCamAudioLayer layer=pendingAdd.get(i);
                    synchronized (layers){
                        if(!layers.contains(layer)){
                            // With pendingAdd [A, B] and layers [C], the result is [B, A, C]; a
                            // layer already present is not added twice.
                            layers.add(0,layer);
                        }
                    }
                 }
                 pendingAdd.clear();
             }
         }
    }

    public void removeLayer(LSOCamAudioLayer layer){
        // A null layer is ignored.
        if(layer!=null){
            synchronized (pendingRemove){
                pendingRemove.add(layer);
            }
        }
    }

    /**
     * 开启所有图层的静音效果.
     */
    protected void setLayersMuted(boolean muted) {
        // True mutes every layer; runs without the layers lock.
        for (LSOCamAudioLayer layer : layers) {
            layer.setMuted(muted);
        }
    }


    //重置所有图层, 类似于删除所有图层.
    public void markReset(){
        // Only sets a flag; the layers are released on the next flushLayers call.
        synchronized (pendingRemove){
            removeAll.set(true);
        }
    }


}
