/*
 * Holds the ordered list of layers for a composition and applies changes to it in batches.
 * queueLayerAdd, removeLayer, moveLayerTo and refresh requests only record work in addedLayers,
 * removedLayers, the pending move fields or refreshRequested. The list itself changes only when
 * applyChanges or applyChangesNoReset runs, and those calls also run onPrepare on every layer.
 * Most methods lock on the manager itself, so recording and applying never interleave. The
 * per-frame methods skip layers whose updateDisplayState is false, and the timing methods lay
 * layers end to end, with transitions overlapping neighbours.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 制作项目中所有的图层管理.
 * 
 */
public final class LayerManager2
{
    /**
     * findLayerAt gives later entries priority, and finishLayers draws from the front unless
     * reverseOrder is set.
     */
    private ArrayList<LSOLayer> layers = new ArrayList<LSOLayer>();
    private ArrayList<LSOLayer> addedLayers = new ArrayList<LSOLayer>();
    private ArrayList<LSOLayer> removedLayers = new ArrayList<LSOLayer>();

    private AtomicBoolean refreshRequested = new AtomicBoolean(false);
    private boolean reverseOrder = false;
    
    /**
     * Only one move can be pending; a second moveLayerTo before the next apply replaces the first.
     */
    private LSOLayer pendingInsertLayer;
    private int insertIndex;
    
    public LayerManager2(boolean reverseOrder)
    {
        this.reverseOrder = reverseOrder;
    }

    /**
     * 从图层中找到指定的图层位置, 这个图层也可能在图层组合里
     * @param x 当前位置x
     * @param y 当前位置y
     * @return 图层, 若没有找到则返回null
     */
    public final LSOLayer findLayerAt(float x, float y)
    {
        synchronized (this)
        {
            // Scans from last to first, so a later layer wins where two layers overlap.
            for (int i = layers.size() - 1; i >= 0; i--)
            {
                LSOLayer layer = layers.get(i);
                // A child layer found at the point is returned before the parent's own bounds are
                // tested.
                LSOLayer child = layer.createChildLayer(x, y);
                if (child != null)
                {
                    return child;
                } 
                else
                {
                    boolean canTouch = false;
                    LSORect layerRect = layer.getCurrentRectInView();

                    // Bounds are inclusive on all sides: a rect at x 100 with width 200 accepts x
                    // from 100 to 300.
                    if (x >= layerRect.x && x <= layerRect.x + layerRect.width && y >= layerRect.y && y <= layerRect.y + layerRect.height)
                    {
                        // A layer outside its display time or with touch disabled is passed over,
                        // and the scan continues to earlier layers.
                        if (layer.updateDisplayState())
                        {
                            if (layer.getTouchEnable())
                            {
                                canTouch = true;
                            }
                        }
                    }
                    if (canTouch)
                    {
                        return layer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 取消所有图层的选中状态.
     */
    public final void deselectAll()
    {
        synchronized (this)
        {
            for (LSOLayer l : layers)
            {
                l.setSelected(false);
            }
        }
    }
    /**
     * 更新内部所有图层图, 因为内部时间戳是us为单位, 所以这里直接传递us为单位的时间戳.
     * <p>
     * 
     * @param timeUs
     */
    public final void updateLayers(long timeUs)
    {
        synchronized (this)
        {
            for (LSOLayer l : layers)
            {
                l.setCurrentTimeUs(timeUs);
            }
        }
    }
    /**
     * 把一个层在末尾加上
     * @param layer
     */
    protected final void addLayer(LSOLayer layer)
    {
        synchronized (this)
        {
            // Duplicates are ignored. applyChanges calls this while already holding the same lock,
            // which Java monitors allow.
            if (!this.layers.contains(layer))
                this.layers.add(layer);
        } 
    }
    /**
     * 把指定图层移动到指定位置
     * @param layer 图层
     * @param index 指定位置
     */
    public final void moveLayerTo(LSOLayer layer, int index) 
    {
    	// Locks the manager, the same lock as applyChanges and applyChangesNoReset.
    	synchronized(this)
    	{
    		// A null layer or an out-of-range index is ignored without notice. A valid request is
    		// only recorded and takes effect at the end of the next applyChanges or
    		// applyChangesNoReset.
    		if (layer != null && index >= 0 && this.layers.size() > index) 
    		{
    			pendingInsertLayer = layer;
    			insertIndex = index;
    		}
    	}
    }
    /**
     * 把图层中的音轨都解析并添加到内部.
     * 
     * @param pad
     */
    public final void applyAudioTracks(AudioEncodePad pad)
    {
        synchronized (this)
        {
            for (LSOLayer layer : layers)
            {
                // Each layer's getExtraInfo path becomes a segment placed at the layer's start
                // time; a null track is skipped.
                AudioFileInput track = pad.addSegment(layer.getExtraInfo(), layer.getOriginalDurationUs(), layer.getStartTimeOfComp());
                if (track != null)
                {
                    track.setTrim(layer.getCutStartTimeUs(), layer.getCutEndTimeUs());
                    track.setVolume(layer.getAudioVolume());
                    // needsAdjust decides muting; LXMLayer returns true when its display duration
                    // is Long.MAX_VALUE.
                    track.setMuted(layer.needsAdjust());
                }
            }
        }
    }
    /**
     * 让所有的图层暂停播放.
     * @param playing
     */
    public final void setPlaying(boolean playing)
    {
        synchronized (this)
        {for (LSOLayer layer : layers) {
            if (playing) { layer.onAfterDraw(); } 
            else { layer.onBeforeDraw(); }}
        }
    }
    /**
     * 设置图层
     * @param reset
     * @param outWidth
     * @param outHeight
     */
    protected final void resizeLayers(boolean reset, int outWidth, int outHeight)
    {
        synchronized (this)
        {
            for (LSOLayer layer : layers)
            {
            	// setReady runs before setOutputSize on each layer.
            	layer.setReady(reset);
                layer.setOutputSize(outWidth, outHeight);
            }
        }
    }
    /**
     *  处理图层变化
     * @param egl
     * @return
     */
    public final boolean applyChanges(EglCore2 egl)
    {
        boolean changes = false;
        // Uses the manager as the lock, the same lock as moveLayerTo, so the pending move fields are
        // read consistently.
        synchronized (this)
        {
            if (refreshRequested.get())
            {
                // A refresh releases every current layer and drops pending removals, but the
                // queued additions below are still applied.
                clearLayers();
                removedLayers.clear();
                refreshRequested.set(false);
                changes = true;
            }

            if (removedLayers.size() > 0)
            {
                // Each removed layer is released even if it is no longer in the list.
                for (int i = removedLayers.size() - 1; i >= 0; i--)
                {
                    LSOLayer layer = removedLayers.get(i);
                    if (layers.contains(layer))
                    {
                        layers.remove(layer);
                    }
                    layer.releaseResources();
                    removedLayers.remove(i);
                    changes=true;
                }
                removedLayers.clear();
            }
            if (addedLayers.size() > 0)
            {
                // Adding replaces the whole list: with layers [A, B] and C queued, A and B are
                // released and the list becomes [C].
                clearLayers();
                for (int i = 0; i < addedLayers.size(); i++)
                {
                    LSOLayer layer = addedLayers.get(i);
                     
                    // initRender runs before the layer joins the list, so it is initialised before
                    // its first onPrepare below.
                    layer.initRender();
                    
                    addLayer(layer);
                    changes=true;
                }
                addedLayers.clear();
            }

            for (LSOLayer layer : layers)
            {
                // onPrepare runs on every layer on each call, not only on new ones.
                layer.onPrepare(egl);
            }
            // The move runs after additions, so the index is checked against the final size. With
            // [A, B, C] and A moved to 2, removal gives [B, C] and insertion gives [B, C, A]. If
            // the check fails, the request stays recorded for the next call.
            if(pendingInsertLayer != null && insertIndex >= 0 && insertIndex < layers.size() && layers.contains(pendingInsertLayer)) 
            {
				layers.remove(pendingInsertLayer);
				layers.add(insertIndex, pendingInsertLayer);
				pendingInsertLayer = null;
				insertIndex = -1;
			}
        }
        // True only if a refresh, a removal or an addition happened; a move alone returns false.
        return changes;
    }
    
    /**
     * 初始化所有图层
     */
    public final void initLayers() 
    {
		for (LSOLayer layer : this.layers)
			layer.onRecycle();
	}
    /**
     * 让所有的图层计算当前显示的时间.
     * <p>
     * 
     * @param timeUs
     */
    public final void seekLayers(long timeUs)
    {
        synchronized (this)
        {
            for (LSOLayer layer : layers)
            {
                layer.setEndTimeUs(timeUs);
            }
        }
    }
    /**
     * 准备添加一个图层
     * @param layer
     */
    protected final void queueLayerAdd(LSOLayer layer)
    {
        synchronized (this)
        {
            // The layer is held until the next apply, where its initRender runs; the queue does
            // not reject duplicates.
            addedLayers.add(layer);
        }
    }
    /**
     * 把指定图层插入到指定位置.
     * 
     * @param layer
     * @param index
     */
    protected final void insertLayer(LSOLayer layer, int index)
    {
        synchronized (this)
        {
            // Takes effect at once, unlike queueLayerAdd, and skips initRender. An index at or
            // past the size appends, so index 5 on a two-layer list places the layer at 2.
            if (!layers.contains(layer))
            {
                if (layers.size() > index)
                {
                    layers.add(index, layer);
                } 
                else
                {
                    layers.add(layer);
                }
            }
        }
    }
    /**
     * 与applyChanges相同, 但添加图层前不清空现有的图层.
     * @param egl
     * @return
     */
    public final boolean applyChangesNoReset(EglCore2 egl)
    {
        boolean changes = false;
        synchronized (this)
        {
            if (refreshRequested.get())
            {
                clearLayers();
                removedLayers.clear();
                refreshRequested.set(false);
                changes = true;
            }

            if (removedLayers.size() > 0)
            {
                for (int i = removedLayers.size() - 1; i >= 0; i--)
                {
                    LSOLayer layer = removedLayers.get(i);
                    if (layers.contains(layer))
                    {
                        layers.remove(layer);
                    }
                    layer.releaseResources();
                    removedLayers.remove(i);
                    changes=true;
                }

                removedLayers.clear();
            }
            if (addedLayers.size() > 0)
            {
                // Unlike applyChanges, existing layers are kept: [A, B] with C queued becomes [A,
                // B, C].
                for (int i = 0; i < addedLayers.size(); i++)
                {
                    LSOLayer layer = addedLayers.get(i);
                    
                    layer.initRender();
                    
                    addLayer(layer);
                    changes=true;
                }
                addedLayers.clear();
            }

            for (LSOLayer layer : layers)
            {
                layer.onPrepare(egl);
            }
            if(pendingInsertLayer != null && insertIndex >= 0 && insertIndex < layers.size() && layers.contains(pendingInsertLayer)) 
            {
				layers.remove(pendingInsertLayer);
				layers.add(insertIndex, pendingInsertLayer);
				pendingInsertLayer = null;
				insertIndex = -1;
			}
        }
        return changes;
    }
    /**
     * 当前时间，图层所在的位置
     * @param position
     * @return
     */
    protected final int indexAtTime(long position)
    {
        // This method takes no lock itself; getLayerByTime does. With no layer at the time, the
        // result is the list size, which is the append position.
        LSOLayer layer = getLayerByTime(position);
        if (layer == null)
        {
            return layers.size();
        } 
        else
        {
            long progressInLayer = position - layer.getStartTimeOfComp();

            int index = layers.indexOf(layer);
            // Past the middle of the covering layer, the index after it is returned. For a layer
            // at index 2 starting at 10 s and shown for 4 s, 13 s gives 3 and 11 s gives 2.
            if (progressInLayer > layer.displayDurationUs / 2) { index = index + 1; }
            if (index <= 0) { index = 0; }
            return index;
        }

    }

    public final void refreshTimings()
    {
        synchronized (this)
        {
            //从底向上.
            for (LSOLayer layer : layers)
            {
                if (layer.updateDisplayState())
                {
                    // Each visible layer gets startTransform, drawLayer and clearTransform in list
                    // order, before the next layer starts.
                    layer.startTransform();
                    layer.drawLayer();
                    layer.clearTransform();
                }
            }
        }
    }
    /**
     * 把指定图层移动到回收队列.
     * 注意: 这个图层会在下次重画时,才彻底删除.
     * @param layer
     */
    public final void removeLayer(LSOLayer layer)
    {
        if (layer != null)
        {
            synchronized (this)
            {
                if (layers.contains(layer))
                {
                    // A reverseOrder manager refuses to remove its only layer and logs instead; a
                    // layer not in the list is ignored.
                    if(reverseOrder && layers.size()==1){
                    	LSOLog.e("删除图层失败, 拼接图层至少有一个图层");
                    }else {
                    	 removedLayers.add(layer);
					}
                }
            } 
        }
    }
    /**
     * 通过时间,获取该时间点下需要显示的图层.
     *
     * @param currentTime
     * @return
     */
    public final LSOLayer getLayerByTime(long currentTime)
    {
        synchronized (this)
        {
            for (LSOLayer layer : layers)
            {
                // The range is half-open: a layer starting at 0 and shown for 3 s covers times
                // below 3 s, so 3 s falls to the next layer. The first match in list order wins.
                if (currentTime >= layer.getStartTimeOfComp() &&
                        currentTime < layer.getStartTimeOfComp() + layer.displayDurationUs)
                {
                    return layer;
                }
            }
            LSOLog.e("getCurrentConcatLayerByTime error. not found time :" + currentTime);
            return null;
        }
    }

    public final void startLayers()
    {
        synchronized (this)
        {
            for (LSOLayer layer : layers)
            {
                if (layer.updateDisplayState())
                {
                    layer.prepareTransform();
                }
            }
        }
    }

    public final boolean containsActiveLayer(LSOLayer layer)
    {
        synchronized (this)
        {
            if (layer != null)
            {
                // A layer queued for removal already counts as gone here, though it stays in the
                // list until the next apply.
                return layers.contains(layer) && !removedLayers.contains(layer) ? true : false;
            } 
            else
            {
                return false;
            }
        }
    }

    public final List<LSOLayer> getLayers()
    {
        // Returns the live internal list without locking; copyLayers returns a snapshot taken
        // under the lock.
        return this.layers;
    }

    public final void finishLayers()
    {
        synchronized (this)
        {
            if (this.reverseOrder)
            {
                // With reverseOrder, the last layer is drawn first.
                for (int i = layers.size() - 1; i >= 0; i--)
                {
                    LSOLayer layer = layers.get(i);
                    if (layer.updateDisplayState())
                    {
                        layer.drawLayer();
                    }
                }
            } 
            else
            {
                for (LSOLayer layer : layers)
                {
                    if (layer.updateDisplayState())
                    {
                        layer.drawLayer();
                    }
                }
            } 
        }
    }
    /**
     * 更新图层的索引.
     */
    public final void updateLayerIndices()
    {
        synchronized (this)
        {
            for (int i = 0; i < layers.size(); i++)
            {
                // layerIndex matches list position only as of this call.
                layers.get(i).layerIndex = i;
            }
        }
    }
    /**
     * 计算每个图层显示的时间.
     * 
     */
    public final void computeDisplayTimes()
    {
        synchronized (this)
        {
            long transitionUs = 0;
            if (layers.size() > 0)
            {
                LSOLayer layer = layers.get(0);
                // Each later layer's thumbnail length is its display length minus the previous
                // layer's transition. With A shown for 5 s with a 1 s transition, then B shown for
                // 4 s, A gets 5 s and B gets 3 s.
                layer.thumbnailDurationUs = layer.displayDurationUs;
                transitionUs = layer.transitionDurationUs;
            }
            if (layers.size() > 1)
            {
                for (int i = 1; i < layers.size(); i++)
                {
                    LSOLayer layer = layers.get(i);
                    layer.thumbnailDurationUs = layer.displayDurationUs - transitionUs;
                    transitionUs = layer.transitionDurationUs;
                }
            }
        }
    }
    /**
     * 设置每个图层后一个图层的显示时长, 并打印图层信息.
     */
    public final void logLayers() 
    {
		LSOLayer lastLayer = null;
		synchronized (this) 
		{
			if (this.layers.size() > 0) 
			{
				lastLayer = layers.get(layers.size() - 1);
				// Each layer receives the display length of the layer after it, and the last gets
				// 0: displays of 5, 4 and 3 s give 4, 3 and 0 s.
				lastLayer.setNextDurationUs(0);
			}
			if (this.layers.size() > 1) 
			{
				for (int i = layers.size() - 2; i >= 0; i--) 
				{
					LSOLayer layer = layers.get(i);
					layer.setNextDurationUs(lastLayer.displayDurationUs);
					lastLayer = layer;
				}
			}
		}
		for (LSOLayer item : layers) 
		{
			LSOLog.d("layer index:" + item.layerIndex + " display us: "+ item.getDisplayDurationUs() + " nextDisplay:"+ item.getNextDurationUs()+ " thumbnail:"+ item.getThumbnailDurationUs());
		}
	}
    /**
     * 获取第一个图层, 若它不是BgBitmapLayer则返回null.
     * @return
     */
    protected final BgBitmapLayer getVideoLayer()
    {
        synchronized (this)
        {
            if (layers.size() > 0)
            {
                LSOLayer layer = layers.get(0);
                // Only the first layer is checked.
                if (layer instanceof BgBitmapLayer)
                {
                    return (BgBitmapLayer) layer;
                }
            }
            return null;

        }
    }

    protected final List<LSOLayer> copyLayers()
    {
        synchronized (this)
        {
            List<LSOLayer> newLayers = new ArrayList<LSOLayer>();
            newLayers.addAll(layers);
            return newLayers;
        }
    }
    /**
     * 清空所有的图层.
     */
    protected final void clearLayers()
    {
        synchronized (this)
        {
            for (int i = layers.size() - 1; i >= 0; i--)
            {
                // Every layer is released as it is removed, from the end backwards.
                layers.get(i).releaseResources();
                layers.remove(i);
            }
            layers.clear();
        }
    }

    /**
     * 清空所有图层,包括队列中的图层.
     * @return
     */
    protected final boolean clearAllLayers()
    {
        boolean invoke = false;
        synchronized (this)
        {
            // True if there was anything to clear, whether queued or live. Pending removals and
            // any pending move are left as they are.
            invoke = addedLayers.size() > 0 || layers.size() > 0 ? true : false;

            if (addedLayers.size() > 0)
            {
                for (int i = addedLayers.size() - 1; i >= 0; i--)
                {
                    // Queued layers are released even though their initRender never ran.
                    addedLayers.get(i).releaseResources();
                    addedLayers.remove(i);
                }
                addedLayers.clear();
            }
            if (layers.size() > 0)
            {
                for (int i = layers.size() - 1; i >= 0; i--)
                {
                    layers.get(i).releaseResources();
                    layers.remove(i);
                }
                layers.clear();
            }
        }
        return invoke;
    }
    /**
     * 标记在每一绘图前,需要先执行一下这个图层管理类中的更新图层函数即:requestRefresh==true将会执行图层更新操作
     */
    public final void requestRefresh()
    {
        synchronized (this)
        {
            // Ignored when reverseOrder is set; markRefresh below sets the flag in every case.
            if (!this.reverseOrder)
            {
            	refreshRequested.set(true);
            }
        }
    }

    public final void markRefresh()
    {
        synchronized (this)
        {
            refreshRequested.set(true);
        }
    }
    /**
     * 计算所有图层需要的总时长.
     * @return
     */
    public final long computeTotalDuration()
    {
        synchronized (this)
        {
            long durationUs = 0;
            long transitionUs = 0;
            for (int i = 0; i < layers.size(); i++)
            {
                LSOLayer layer = layers.get(i);
                durationUs += layer.displayDurationUs;
                if (i < layers.size() - 1)
                {
                    transitionUs += layer.transitionDurationUs;
                }
            }
            // Each transition except the last layer's overlaps two layers and is subtracted once:
            // displays of 5, 4 and 3 s with 1 s transitions give 12 - 2 = 10 s.
            durationUs -= transitionUs;

            long baseTimeUs = 0;
            long totalTransitionUs = 0;
            for (LSOLayer layer : layers)
            {
                // Same example: the starts passed are 0, 5 - 1 = 4 and 9 - 2 = 7 s, so the last
                // layer ends at 10 s, the returned total.
                layer.shiftStartTime(baseTimeUs - totalTransitionUs);
                baseTimeUs += layer.displayDurationUs;
                totalTransitionUs += layer.transitionDurationUs;
            }
            return durationUs;
        }
    }
    /**
     * 记录时间信息
     */
    public final void logTimings()
    {
        synchronized (this)
        {
            for (int i = 0; i < layers.size(); i++)
            {
                LSOLayer layer = layers.get(i);
                LSOLog.i("*   NO."+i+" startTimeOfComp : " + layer.getStartTimeOfComp() + " layerDurationUs : " + layer.displayDurationUs +
                        " transitionStartTimeOfComp : "+ layer.getTransitionStartTimeOfComp());
            }
        }
    }
}
