/*
 * Keeps the editing state of one LSOEditPlayer composition: an ordered list of ConnectLayer clips
 * that the player joins end to end, and a separate list of TotalLayer entries for what is layered
 * over them, such as bitmaps, gifs, text, picture-in-picture video, audio, per-clip effects and MV
 * effects. Most clip operations act on the clip at currentPosition. Callers either set that index
 * directly or move it by walking the clips' display durations against the play time. Media loading
 * is asynchronous: completion callbacks update the lists, recompute totals through updateInfo, and
 * report to OnConnectVideoEventListener or OnAddedLayerListener. Keyframe listeners must be set
 * before clips are added, and clean ends the manager's use.
 */
package com.zc.shortvideo.helper.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnVideoReverseListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.TextInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One manager wraps one player. It tracks only the layers it creates itself, so a layer added
 * straight on the player, or by addLogo, never appears in connectLayers or addedLayers and is
 * skipped by lock, select, mute and delete.
 */
public class CompositionManager {

    //当前选中的视频序列位置
    private int currentPosition = 0;
    private List<String> paths = new ArrayList<>();
    private Map<String, String> mWavPaths = new HashMap<>();
    private LSOEditPlayer editPlayer;
    private Context context;
    /**
     * Time-to-clip lookups subtract display durations in this list's order, so the order here has
     * to follow the playback order of the joined clips.
     */
    private List<ConnectLayer> connectLayers = new ArrayList<>();
    //addedLayers（独立于上边的connectLayers） 包涵图片gif 音频  layer text等
    private List<TotalLayer> addedLayers = new ArrayList<>();
    private OnAddedLayerListener onAddedLayerListener;
    private OnConnectVideoEventListener onConnectVideoEventListener;
    /**
     * Pending MV preview layer. It is set when addVideoEffectAsync completes, removed by
     * cancelLSOMvEffect, and handed to addedLayers (then cleared) by addLSOMvEffectComplete. Each
     * preview cancels the previous one first, so at most one is pending.
     */
    private LSOLayer mvEffect;
    /**
     * Recomputed by updateInfo as the sum of every clip's getDuration. The overlay add methods
     * subtract the player's current time from it to find how much room is left.
     */
    private long mTotalDurationMs = 0;
    private OnCurrentLayerChangeListener onCurrentLayerChangeListener;
    private boolean isCutoffVideo = false;
    private int mVideoThumbnailsWidth;
    private int mVideoThumbnailsCount;
    public boolean isQ;
    /**
     * Both keyframe listeners are handed to each ConnectLayer when it is created. Clips created
     * earlier keep whatever listener was set at that time.
     */
    private CommonLayer.OnPassKeyFrameListener onPassKeyFrameListener;
    private CommonLayer.OnKeyFrameListener onKeyFrameListener;
    /**
     * Last ratio requested through setVideoSizeRatio; it starts as RATIO_NONE.
     */
    private LSORatioType lsoRatioType = LSORatioType.RATIO_NONE;

    public CompositionManager(LSOEditPlayer editPlayer) {
        this.editPlayer = editPlayer;
        // The player's context is reused later to read string resources, such as the description
        // of a finished effect.
        context = editPlayer.getContext();
        isQ = false;
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it changes the manager's timeline
     * directly.
     */
    public List<ConnectLayer> getConnectLayers() {
        return connectLayers;
    }

    public List<TotalLayer> getAddedLayers() {
        return addedLayers;
    }

    /**
     * 获取当前指定序列位置的LSOConcatLayer
     *
     * @param position
     * @return
     */
    public LSOLayer getLayerByIndex(int position) {
        ConnectLayer connectLayer = connectLayers.get(position);
        return connectLayer.getLsoConcatVideoLayer();
    }

    /**
     * 获取当前指定序列位置的connectLayer
     *
     * @param position
     * @return
     */

    public ConnectLayer getConnectLayer(int position) {
        return connectLayers.get(position);
    }

    /**
     * 通过播放进度，获取当前序列(并改变当前选中的序列)
     *
     * @return
     */
    @Deprecated
    public ConnectLayer getCurrentConnectLayerByTime() {
        // The play time is reduced by each clip's display duration until it is used up. Because
        // the test is "> 0", an instant exactly on a boundary belongs to the earlier clip: with
        // durations 5 s and 3 s, a time of 5 s leaves 0 and selects clip 0.
        long currentTime = editPlayer.getCurrentTimeUs();
        for (int i = 0; i < connectLayers.size(); i++) {
            currentTime -= getCurrentLayerByIndex(i).getDisplayDurationUs();
            if (currentTime > 0) {
                continue;
            } else {
                // Only a real change fires the listener and re-selects the layer. A time past the
                // end never breaks the loop, so the index stays as it was and the current clip is
                // returned.
                if (i != currentPosition) {
                    if (onCurrentLayerChangeListener != null) {
                        onCurrentLayerChangeListener.onCurrentLayerChange(i, currentPosition, true);
                    }
                    currentPosition = i;
                    checkLayer(i);
                }
                break;
            }
        }
        return getCurrentConnectLayer();
    }

    /**
     * 获取当前序列位置的LSOConcatLayer
     *
     * @return
     */

    public LSOLayer getCurrentLayer() {
        return connectLayers.get(currentPosition).getLsoConcatVideoLayer();
    }

    /**
     * 获取当前指定序列位置的LSOConcatLayer
     *
     * @param position
     * @return
     */
    public LSOLayer getCurrentLayerByIndex(int position) {
        ConnectLayer connectLayer = connectLayers.get(position);
        return connectLayer.getLsoConcatVideoLayer();
    }

    /**
     * 获取当前序列
     *
     * @return
     */

    public ConnectLayer getCurrentConnectLayer() {
        return connectLayers.get(currentPosition);
    }

    /**
     * 通过播放进度，获取当前序列(并改变当前选中的序列)
     *
     * @return
     */
    @Deprecated
    public LSOLayer getCurrentLayerByTime() {
        // Same walk with ">= 0", so a boundary instant goes to the later clip. With durations 5 s
        // and 3 s at 5 s, 0 continues and -3 s selects clip 1.
        long currentTime = editPlayer.getCurrentTimeUs();
        for (int i = 0; i < connectLayers.size(); i++) {
            currentTime -= getCurrentLayerByIndex(i).getDisplayDurationUs();
            if (currentTime >= 0) {
                continue;
            } else {
                if (i != currentPosition) {
                    if (onCurrentLayerChangeListener != null) {
                        onCurrentLayerChangeListener.onCurrentLayerChange(i, currentPosition, true);
                    }
                    currentPosition = i;
                    checkLayer(i);
                }
                break;
            }
        }
        return getCurrentLayer();
    }

    /**
     * 通过播放进度,自动切换当前序列
     *
     * @param currentTime 时间
     */
    public void autoChangeCurrentPosition(long currentTime) {
        // This walk only moves the index and fires the listener with the previous index first; it
        // does not change layer selection. Example with durations 5 s, 3 s and 4 s at 6 s: 6-5=1
        // continues, then 1-3=-2 stops at index 1.
        for (int i = 0; i < connectLayers.size(); i++) {
            currentTime -= getCurrentLayerByIndex(i).getDisplayDurationUs();
            if (currentTime > 0) {
                continue;
            } else {
                if (currentPosition != i) {
                    if (onCurrentLayerChangeListener != null) {
                        onCurrentLayerChangeListener.onCurrentLayerChange(currentPosition, i, true);
                    }
                    currentPosition = i;
                }
                break;
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * 获取开始时间
     *
     * @return
     */
    public List<Integer> getAllVideoStartTime() {
        // Returns null rather than an empty list when there are no clips.
        if (connectLayers == null || connectLayers.size() == 0) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < connectLayers.size(); i++) {
            // Microseconds become whole seconds by integer division, which truncates: a start of
            // 2,750,000 µs becomes 2.
            list.add((int) (connectLayers.get(i).getStartTimeUs() / 1000 / 1000));
        }
        return list;
    }

    /**
     * 选中当前选中的层
     *
     * @param position
     */

    public void checkLayer(int position) {
        // Everything is unselected first, so -1 or an out-of-range index acts as "clear selection"
        // and leaves currentPosition unchanged.
        unselectedAllLayer();
        if (position == -1 || position >= connectLayers.size()) {
            return;
        }
        LSOLayer layer = getCurrentLayerByIndex(position);
        layer.setSelected(true);
        currentPosition = position;
    }

    /**
     * 自动选中当前选中的层，并获得当前currentPosition(并改变当前选中的序列)
     *
     * @param isSelected
     */
    @Deprecated
    public void autoCheckLayer(boolean isSelected) {
        unselectedAllLayer();
        long currentTime = editPlayer.getCurrentTimeUs();
        for (int i = 0; i < connectLayers.size(); i++) {
            currentTime -= getCurrentLayerByIndex(i).getDisplayDurationUs();
            // Stops only on a strictly negative remainder. If the play time is at or past the end,
            // currentPosition keeps its old value, and the range check below resets an
            // out-of-range value to 0 without selecting anything.
            if (currentTime < 0) {
                currentPosition = i;
                break;
            }
        }
        if (currentPosition >= connectLayers.size()) {
            currentPosition = 0;
            return;
        }
        LSOLayer layer = getCurrentLayer();
        layer.setSelected(isSelected);
    }

    public int getVideoThumbnailsWidth() {
        return mVideoThumbnailsWidth;
    }

    public int getmVideoThumbnailsCount() {
        return mVideoThumbnailsCount;
    }

    /**
     * Reads the player's own duration. getmTotalDurationMs instead returns the manager's sum,
     * which changes only when updateInfo runs.
     */
    public long getDurationUs() {
        return editPlayer.getDurationUs();
    }

    public long getTotalDurationUs() {
        return getDurationUs();
    }

    public long getmTotalDurationMs() {
        return mTotalDurationMs;
    }

    public long calculateRelativeTime(long playTime) {
        // 把整体播放时间换算为当前序列内的相对时间，超出范围时返回-1
        long relativeTime = playTime;
        // For clip 0 the play time is returned unchanged, without the -1 check. Example with
        // durations 5 s and 3 s at position 1: 6.5 s gives 1.5 s, while 4 s gives -1 s and becomes
        // -1.
        if (currentPosition < 1) {
        } else {
            for (int i = 0; i < currentPosition; i++) {
                relativeTime -= getCurrentLayerByIndex(i).getDisplayDurationUs();
            }
            if (relativeTime < 0) {
                relativeTime = -1;
            }
        }
        return relativeTime;
    }

    /**
     * A fresh ConnectLayer replaces the old wrapper so the current keyframe listeners are
     * attached. No setPath is called on it, and listeners are told before the totals are
     * recomputed.
     */
    private void replaceConnectLayer(LSOLayer layer, int position) {
        ConnectLayer connectLayer = new ConnectLayer(layer, position);
        connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
        connectLayer.setOnKeyFrameListener(onKeyFrameListener);
        connectLayers.set(position, connectLayer);
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onReplaceVideo(position);
        }
        updateInfo();
    }

    /**
     * Each returned layer is appended and paired with the path at the same index. Its position is
     * the index it lands at. addResult collects those indices, the listener gets all of them in
     * one call, and then the totals are recomputed.
     */
    private void addToConnectLayers(List layers, List<String> paths) {
        int[] addResult = new int[layers.size()];
        for (int i = 0; i < layers.size(); i++) {

            ConnectLayer connectLayer = new ConnectLayer((LSOLayer) layers.get(i), connectLayers.size());

            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(paths.get(i));

            connectLayers.add(connectLayer);
            addResult[i] = connectLayers.size() - 1;
        }
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(addResult);
        }

        updateInfo();
    }

    private void replaceConnectLayer(List layers) {
        for (int i = 0; i < layers.size(); i++) {
            ConnectLayer connectLayer = new ConnectLayer((LSOLayer) layers.get(i), connectLayers.size());
            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayers.set(currentPosition, connectLayer);
        }

        updateInfo();
    }

    /**
     * The parameter hides the field: the bare name is the index being deleted, and
     * this.currentPosition is the selection. The transition is cancelled on the clip before the
     * deleted one, or on the deleted clip itself when it is first.
     */
    public int deleteConnectLayer(int currentPosition) {
        if (currentPosition - 1 >= 0) {
            getLayerByIndex(currentPosition - 1).cancelTransition();
        } else {
            getLayerByIndex(currentPosition).cancelTransition();
        }
        // Engine removal is asynchronous, but the list changes at once, so the list and the player
        // differ briefly.
        editPlayer.removeLayerAsync(connectLayers.get(currentPosition).getLsoConcatVideoLayer());
        connectLayers.remove(currentPosition);
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onDeleteVideo(currentPosition);
        }
        // Positions are renumbered so each wrapper's position again equals its list index.
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }
        // Selection is clamped. With three clips and clip 2 selected, deleting clip 2 selects 1;
        // deleting the only clip gives 0. The deleted index is returned, not the new selection.
        if (this.currentPosition >= connectLayers.size()) {
            this.currentPosition = Math.max(connectLayers.size() - 1, 0);
        }

        return currentPosition;
    }

    public void lockAllLayer() {
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(false);
        }

        // Only entries of types 1000, 1005 and 1006 are touched. Entries of other types, including
        // 1001 (which also holds an LSOLayer), keep their touch state.
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1000 || addedLayers.get(i).getType() == 1005 || addedLayers.get(i).getType() == 1006) {
                addedLayers.get(i).getLsoLayer().setTouchEnable(false);
            }
        }
    }

    public void unLockAllLayer() {
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(true);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1000 || addedLayers.get(i).getType() == 1005 || addedLayers.get(i).getType() == 1006) {
                addedLayers.get(i).getLsoLayer().setTouchEnable(true);
            }
        }
    }

    public void unselectedAllLayer() {
        // Uses the same type filter as the lock methods, so a selected 1001 entry is left to
        // selectLSOLayer to clear.
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1000 || addedLayers.get(i).getType() == 1005 || addedLayers.get(i).getType() == 1006) {
                addedLayers.get(i).getLsoLayer().setSelected(false);
            }
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setSelected(false);
        }
    }

    /**
     * 裁剪当前指定视频间隔
     *
     * @param start
     * @param end
     */
    public void cutoffLayerDuration(ConnectLayer connectLayer, long offset, long start, long end) {
        // The flag is set on every call. Keyframes are stored at clip-relative times (see
        // setKeyFrameManual), so all of the clip's keyframes are cleared once its range changes.
        if (!isCutoffVideo) {
            isCutoffVideo = true;
        }

        connectLayer.cutoffDurationTimeUs(offset, start, end);
        connectLayer.deleteAllKeyFrame();
    }

    public void cutoffLayerDuration(long offset, long start, long end) {
        if (!isCutoffVideo) {
            isCutoffVideo = true;
        }
        // A negative offset is clamped to 0 before the guards run. A start of 0, or a start before
        // the offset, returns without cutting, although the flag above is already set.
        if (offset < 0) {
            offset = 0;
        }
        if (start == 0) {
            return;
        }
        if (start < offset) {
            return;
        }
        // Bitmap-based clips take end as their new display length. Video clips receive offset and
        // start as the cut pair: offset -200,000 and start 3,000,000 become a cut of 0 to
        // 3,000,000 µs.
        if (getCurrentLayer().isConcatBitmapLayer()) {
            getCurrentLayer().setDisplayDurationUs(end);
        } else {
            getCurrentLayer().setCutDurationUs(offset, start);
        }

        removeVideoAllKeyFrame(currentPosition);
    }

    public void cutoffLayerDuration(long start, long end) {
        // Unlike the other overloads, keyframes are kept and the current clip is asked to update
        // them.
        getCurrentLayer().setCutDurationUs(start, end);
        getCurrentConnectLayer().updateKeyFrame();
    }

    public void connectLayer(List<MediaData> mediaList, OnConnectVideoListener onConnectVideoListener) throws Exception {
        // A null or empty list is rejected before any engine call.
        if (mediaList == null || mediaList.size() == 0) {
            throw new Exception("resource path is null");
        }

        // Paths are captured in media order, so the layer at index i of the completion list is
        // paired with the path at index i.
        List<String> paths = new ArrayList<>();
        for (MediaData mediaData : mediaList) {
            paths.add(mediaData.path);
        }

        // With an empty timeline the layers come from prepareConcatAssets and are appended.
        // Otherwise the new assets are inserted at the current play time, and the list index is
        // decided only when loading completes.
        if (connectLayers.size() == 0) {
            editPlayer.prepareConcatAssets(new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int current, int total, int percent) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(current, total, percent);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean b) {
                    addToConnectLayers(list, paths);
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onComplete(list);
                    }
                }
            });
        } else {

            List<LSOAsset> assets = new ArrayList<>();
            for (MediaData mediaData : mediaList) {
                LSOAsset asset = new LSOAsset(mediaData.path);
                assets.add(asset);
            }
            long currentTime = editPlayer.getCurrentTimeUs();
            editPlayer.insertConcatAssetWithTime(assets, currentTime, new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int current, int total, int percent) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(current, total, percent);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean b) {

                    // The index is computed from the selection and play time at completion, not at
                    // call time.
                    int insertIndex = calculateInsertIndex();

                    if (insertIndex < 0) {
                        return;
                    }

                    // An index at or past the end appends; anything smaller inserts in the middle.
                    if (insertIndex >= connectLayers.size()) {
                        addToConnectLayers(list, paths);
                    } else {
                        addToConnectLayers(list, insertIndex, paths);
                    }
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onComplete(list);
                    }
                }
            });
        }
    }

    /**
     * Chooses between placing new clips before or after the selected clip by comparing the play
     * time within that clip to half its duration. Example with a 4 s clip at index 2: 2.5 s into
     * it gives 3, so the clips go after it; 1 s gives 2, so they go before it. A relative time of
     * -1 counts as before.
     */
    private int calculateInsertIndex() {
        int insertIndex = -1;
        insertIndex = getCurrentPosition();
        long relativeTime = calculateRelativeTime(editPlayer.getCurrentTimeUs());
        if (relativeTime >= getCurrentConnectLayer().getDuration() / 2) {
            insertIndex += 1;
            return insertIndex;
        } else if (relativeTime < getCurrentConnectLayer().getDuration() / 2) {

            return insertIndex;
        } else {

            return -1;
        }
    }

    private void addToConnectLayers(List layers, int position, List<String> paths) {
        int[] addResult = new int[layers.size()];

        // onInsertVideo fires before the list changes; onAddVideo follows with the final indices.
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onInsertVideo(position);
        }
        for (int i = 0; i < layers.size(); i++) {

            ConnectLayer connectLayer = new ConnectLayer((LSOLayer) layers.get(i), connectLayers.size());

            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(paths.get(i));

            // Consecutive inserts keep the batch order. At position 1, two layers land at 1 and 2,
            // and the former clip 1 moves to 3.
            connectLayers.add(position + i, connectLayer);
            addResult[i] = position + i;
        }
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(addResult);
        }

        updateInfo();
    }

    public void updateInfo() {
        // Both accumulators are reset first, so this must run after every clip change. The
        // thumbnail width is cast to int after each addition.
        mTotalDurationMs = 0;
        mVideoThumbnailsWidth = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            mTotalDurationMs += connectLayers.get(i).getDuration();
            mVideoThumbnailsWidth = (int) (mVideoThumbnailsWidth + connectLayers.get(i).getThumbnailsWidth());
        }
    }

    public void replaceVideoLayer(MediaData mediaData, final OnConnectVideoListener onConnectVideoListener) throws Exception {
        if (mediaData == null) {
            throw new Exception(" resource path is null ");
        }

        LSOAsset asset = null;
        // Audio media leave the asset null, which causes the "resource error" exception. Video
        // media and every other kind are built from the path.
        if (mediaData.isVideo) {
            asset = new LSOAsset(mediaData.path);
        } else if (mediaData.isAudio) {
        } else {
            asset = new LSOAsset(mediaData.path);
        }
        if (asset == null) {
            throw new Exception(" resource error ");
        }
        editPlayer.replaceConcatLayerAsync(asset, getCurrentLayer(), new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int current, int total, int percent) {
                if (onConnectVideoListener != null) {
                    onConnectVideoListener.onProgress(current, total, percent);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean b) {
                // The slot is the selection at completion time, so changing currentPosition while
                // loading changes which clip is replaced. Only the first returned layer is used.
                replaceConnectLayer(list.get(0), currentPosition);
                if (onConnectVideoListener != null) {
                    onConnectVideoListener.onComplete(list);
                }
            }
        });

    }

    public int deleteCurrentLayer() {
        return deleteConnectLayer(currentPosition);
    }

    public LSOLayer addGIFLayer(String path, String tag, String description) {
        // The overlay gets 3 s when more than 3 s remain. Otherwise it gets the rest, provided
        // more than 100,000 µs remain. Example: 10 s left gives 3 s, 2 s left gives 2 s, and
        // 50,000 µs left returns null with nothing added.
        long couldAddDuration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
        long duration = 3000000;
        if (couldAddDuration <= 3000000) {
            if (mTotalDurationMs - editPlayer.getCurrentTimeUs() >= 3000000) {
                return null;
            } else if (mTotalDurationMs - editPlayer.getCurrentTimeUs() > 100 * 1000) {
                duration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
            } else {
                return null;
            }
        }

        LSOAsset asset = null;
        try {
            asset = new LSOAsset(path);
        } catch (Exception e) {
            // A failure to build the asset is only printed; the method goes on with a null asset.
            e.printStackTrace();
        }
        LSOLayer layer = editPlayer.addGifLayer(asset, editPlayer.getCurrentTimeUs());
        if (layer == null) {
            return null;
        }

        layer.setDisplayDurationUs(duration);

        layer.setTag(tag);
        // Overlays not tagged "subtitle" are fitted to half the composition width and half the
        // player's getHeight, using scaleSizeToReferenceSize.
        if (!"subtitle".equals(tag)) {
            LSOSize lsoSize = scaleSizeToReferenceSize(new LSOSize(asset.getWidth(), asset.getHeight()), new LSOSize(editPlayer.getCompWidth() / 2, editPlayer.getHeight() / 2));
            layer.setScaledValue(lsoSize.width, lsoSize.height);
        }

        // The index argument is the list size before the add, which is the index the entry takes.
        TotalLayer totalLayer = new TotalLayer(layer, 1000, addedLayers.size());
        totalLayer.setDescription(description);
        addedLayers.add(totalLayer);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(totalLayer, tag);
        }
        return layer;
    }

    /**
     * Description 添加画中画
     *
     * @param mediaData
     * @param onAddedLayerAsyncListener
     */

    public void addVideoLayerAsync(MediaData mediaData, final OnAddedLayerAsyncListener onAddedLayerAsyncListener) throws Exception {
        if (mediaData == null) {
            throw new Exception(" resource path is null ");
        }
        LSOAsset asset = new LSOAsset(mediaData.path);
        editPlayer.addAssetAsync(asset, editPlayer.getCurrentTimeUs(), new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int current, int total, int percent) {
                if (onAddedLayerAsyncListener != null) {
                    onAddedLayerAsyncListener.onProgress(current, total, percent);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean b) {

                List<TotalLayer> totalLayers = new ArrayList<>();
                LSOLayer lsoLayer = list.get(0);
                // Fitted inside 80% of the composition while keeping the clip's own aspect (see
                // pipScaleSize).
                LSOSize lsoSize = pipScaleSize(new LSOSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()), new LSOSize(lsoLayer.getLayerWidth(), lsoLayer.getLayerHeight()));

                lsoLayer.setScaledValue(lsoSize.width, lsoSize.height);
                // The layer is cut from 0 so it ends no later than the composition. With a 20 s
                // composition, the play head at 15 s and an 8 s clip, it keeps 5 s.
                long duration = Math.min(editPlayer.getDurationUs() - editPlayer.getCurrentTimeUs(), lsoLayer.getDisplayDurationUs());
                lsoLayer.setCutDurationUs(0, duration);
                lsoLayer.setTag("pip");
                TotalLayer totalLayer = new TotalLayer(lsoLayer, 1006, mediaData.path, addedLayers.size() - 1);
                totalLayer.setDescription("画中画");
                totalLayer.setPath(mediaData.path);
                totalLayers.add(totalLayer);

                // Only the async listener hears about this entry; onAddedLayerListener is not
                // called.
                addedLayers.add(totalLayer);

                if (onAddedLayerAsyncListener != null) {
                    onAddedLayerAsyncListener.onAddComplete(totalLayers);
                }
            }
        });
    }

    /**
     * 寻找LSOLayer所在的序列位置，如果不存在则返回-1
     *
     * @param layer
     * @return
     */

    public int findConnectLSOLayer(LSOLayer layer) {
        for (int i = 0; i < connectLayers.size(); i++) {
            // Matches by identity (==), not equals.
            if (getCurrentLayerByIndex(i) == layer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 寻找LSOLayer对应的TotalLayer并返回，如果不存在则返回null
     *
     * @param layer
     * @return
     */
    public TotalLayer findAddedLSOLayer(LSOLayer layer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            // Only types 1000, 1005 and 1006 are searched, so an entry of type 1001 holding the
            // same layer is not found.
            if (addedLayers.get(i).getType() == 1000 || addedLayers.get(i).getType() == 1005 || addedLayers.get(i).getType() == 1006) {
                if (addedLayers.get(i).getLsoLayer() == layer) {
                    return addedLayers.get(i);
                }
            }

        }
        return null;
    }

    public TotalLayer findAddedLSOEffect(LSOEffect layer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1003) {
                if (addedLayers.get(i).getLsoEffect() == layer) {
                    return addedLayers.get(i);
                }
            }

        }
        return null;
    }

    public TotalLayer findAddedLSOAudio(LSOAudioLayer layer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1002) {
                if (addedLayers.get(i).getLsoAudioLayer() == layer) {
                    return addedLayers.get(i);
                }
            }

        }
        return null;
    }

    public int findAddedLSOLayerPosition(LSOLayer layer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            // findAddedLSOLayer is re-run for each index, and the index of the first entry
            // identical to its result is returned. When no match exists the result is null, so -1
            // is returned as long as the list holds no null entries.
            if (addedLayers.get(i) == findAddedLSOLayer(layer)) {
                return i;
            }
        }
        return -1;
    }

    public int findTotalLayerPosition(TotalLayer totalLayer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i) == totalLayer) {
                return i;
            }
        }
        return -1;
    }

    public void selectLSOLayer(int position) {
        // The position must be a valid index. Only a 1001 entry becomes selected; for any other
        // type the call just leaves everything unselected.
        unselectedAllLayer();
        if (addedLayers.get(position).getType() == 1001) {
            addedLayers.get(position).getLsoLayer().setSelected(true);
        }
    }

    public interface OnAddedLayerListener {
        void onAddLayer(TotalLayer totalLayer, String tagName);

        void onDeleteAddedLayer(TotalLayer totalLayer);
    }

    public void setOnAddedLayerListener(OnAddedLayerListener onAddedLayerListener) {
        this.onAddedLayerListener = onAddedLayerListener;
    }

    public void setOnConnectVideoEventListener(OnConnectVideoEventListener onConnectVideoEventListener) {
        this.onConnectVideoEventListener = onConnectVideoEventListener;
    }

    public LSOLayer addTextLayer(Bitmap bitmap, TextInfo textInfo) {
        if (bitmap == null) {
            return null;
        }
        // Same room rule as addGIFLayer, except the lower bound here includes 100,000 µs. Exactly
        // 100,000 µs left gives a 0.1 s text layer, where addGIFLayer would return null.
        long couldAddDuration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
        long duration = 3000000;
        if (couldAddDuration < 3000000) {
            if (mTotalDurationMs - editPlayer.getCurrentTimeUs() >= 3000000) {
                return null;
            } else if (mTotalDurationMs - editPlayer.getCurrentTimeUs() >= 100 * 1000) {
                duration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
            } else {
                return null;
            }
        }
        LSOLayer layer = editPlayer.addBitmapLayer(bitmap, editPlayer.getCurrentTimeUs());
        if (layer == null) {
            return null;
        }

        layer.setDisplayDurationUs(duration);

        layer.setTag("subtitle");

        // The TextInfo travels with the engine layer as its user object, and the entry's
        // description is the text content.
        layer.setUserObject(textInfo);

        TotalLayer totalLayer = new TotalLayer(layer, 1005, addedLayers.size());
        totalLayer.setDescription(textInfo.getContent());
        addedLayers.add(totalLayer);

        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(totalLayer, "subtitle");
        }
        return layer;
    }


    /**
     * 添加音频
     *
     * @param mediaPath
     * @return
     */

    public LSOAudioLayer addAudioLayer(String mediaPath, String description) {
        // Starts the audio at the current play time.
        return addAudioLayer(mediaPath, editPlayer.getCurrentTimeUs(), description);
    }

    /**
     * 添加音频
     *
     * @param mediaPath
     * @return
     */

    public LSOAudioLayer addAudioLayer(String mediaPath, long currentPosition, String description) {
        // This currentPosition parameter is a composition time in µs, not a clip index, and it
        // hides the field of the same name.
        LSOAudioLayer layer = editPlayer.addAudioLayer(mediaPath, currentPosition);
        if (layer == null) {
            return null;
        }
        // Cut from 0 so the audio ends with the composition. With 20 s total, a start at 15 s and
        // an 8 s track, it keeps 5 s.
        long duration = Math.min(editPlayer.getDurationUs() - currentPosition, layer.getDisplayDurationUs());
        layer.setCutDurationUs(0, duration);
        layer.setTag("audio");
        TotalLayer totalLayer = new TotalLayer(layer, mediaPath);
        totalLayer.setDescription(description);
        // The listener runs before the entry is appended, so during the callback addedLayers does
        // not yet contain it.
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(totalLayer, "audio");
        }
        addedLayers.add(totalLayer);
        return layer;
    }


    public LSOLayer addBitmapLayer(Bitmap mTempBitmap, final String tag) {
        LSOLayer layer = editPlayer.addBitmapLayer(mTempBitmap, editPlayer.getCurrentTimeUs());
        if (layer == null) {
            return null;
        }
        // No room check: the layer lasts from the play head to mTotalDurationMs. A "sticker" tag
        // gets a fixed 300×300 size, and no listener is told.
        layer.setDisplayDurationUs(mTotalDurationMs - editPlayer.getCurrentTimeUs());

        layer.setTag(tag);

        if ("sticker".equals(tag)) {
            layer.setScaledValue(300, 300);
        }

        TotalLayer totalLayer = new TotalLayer(layer);
        addedLayers.add(totalLayer);

        return layer;
    }

    public LSOLayer addBitmapLayer(String path, String tag, String description) {
        // Empty paths return null; a null path throws from isEmpty.
        if (path.isEmpty()) {
            return null;
        }
        long couldAddDuration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
        long duration = 3000000;
        if (couldAddDuration <= 3000000) {
            if (mTotalDurationMs - editPlayer.getCurrentTimeUs() >= 3000000) {
                return null;
            } else if (mTotalDurationMs - editPlayer.getCurrentTimeUs() > 100 * 1000) {
                duration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
            } else {
                return null;
            }
        }

        LSOLayer layer = null;
        try {
            layer = editPlayer.addBitmapLayer(path, editPlayer.getCurrentTimeUs());
        } catch (Exception e) {
            // Engine failures are printed and treated like a null layer.
            e.printStackTrace();
        }
        if (layer == null) {
            return null;
        }
        LSOSize lsoSize = pipScaleSize(new LSOSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()), new LSOSize(layer.getLayerWidth(), layer.getLayerHeight()));

        layer.setScaledValue(lsoSize.width, lsoSize.height);
        layer.setDisplayDurationUs(duration);

        layer.setTag(tag);

        TotalLayer totalLayer = new TotalLayer(layer, 1000, addedLayers.size());
        totalLayer.setDescription(description);
        totalLayer.setPath(path);
        addedLayers.add(totalLayer);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(totalLayer, tag);
        }
        return layer;
    }

    public LSOLayer addBitmapLayer(Bitmap mTempBitmap, String tag, String description) {
        if (mTempBitmap == null) {
            return null;
        }
        long couldAddDuration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
        long duration = 3000000;
        if (couldAddDuration <= 3000000) {
            if (mTotalDurationMs - editPlayer.getCurrentTimeUs() >= 3000000) {
                return null;
            } else if (mTotalDurationMs - editPlayer.getCurrentTimeUs() > 100 * 1000) {
                duration = mTotalDurationMs - editPlayer.getCurrentTimeUs();
            } else {
                return null;
            }
        }
        LSOLayer layer = editPlayer.addBitmapLayer(mTempBitmap, editPlayer.getCurrentTimeUs());

        if (layer == null) {
            return null;
        }

        layer.setDisplayDurationUs(duration);

        layer.setTag(tag);
        if (!"subtitle".equals(tag)) {
            // Scaled to half the composition width with the bitmap's aspect kept. A 400×200 bitmap
            // on a 1080-wide composition becomes 540×270.
            LSOSize LSOSize = stickerScaleSize(new LSOSize(mTempBitmap.getWidth(), mTempBitmap.getHeight()), editPlayer.getCompWidth() / 2);
            layer.setScaledValue(LSOSize.width, LSOSize.height);
        }
        TotalLayer totalLayer = new TotalLayer(layer, 1000, addedLayers.size());
        totalLayer.setDescription(description);
        addedLayers.add(totalLayer);
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(totalLayer, tag);
        }
        return layer;
    }

    public void addLogo(Bitmap logo) {
        // Starts at 0, covers the whole summed duration, loops, sits at the bottom right and
        // ignores touch. It is never added to addedLayers.
        LSOLayer layer = editPlayer.addBitmapLayer(logo, 0);
        if (layer != null) {
            layer.setDisplayDurationUs(mTotalDurationMs);
            layer.setLooping(true);
            layer.setTag("sticker");
            layer.setTouchEnable(false);
            layer.setPosition(LSOLayerPosition.RIGHT_BOTTOM);
        }
    }

    public int addLSOEffectPreview(String task, boolean anchor) {
        // Uses the selected clip and the current play time, with 0 as the duration argument. The
        // ConnectLayer's return code is passed through.
        return addLSOEffectPreview(currentPosition, task, editPlayer.getCurrentTimeUs(), 0, anchor);
    }

    private int addLSOEffectPreview(int position, String task, long startTime, long duration, boolean anchor) {
        // An empty task returns -2 without changes. Otherwise any pending MV preview is removed
        // first, so only one kind of preview is live.
        if ("".equals(task)) {
            return -2;
        } else {
            cancelLSOMvEffect();
            return getConnectLayer(position).setLsoEffect(task, startTime, duration, anchor);
        }
    }

    public void addLSOEffectComplete() {
        addLSOEffectComplete(currentPosition);
    }

    /**
     * 完成特效
     */
    public void addLSOEffectComplete(int position) {
        // The clip's temporary effect becomes a type-1003 entry whose influence layer is the
        // clip's concat layer; deletion later removes the effect from that layer. The listener
        // runs before the entry is appended, and completeAddEffect runs last. Nothing happens when
        // no temporary effect exists.
        if (getConnectLayer(position).getTempLsoEffect() != null) {
            LSOEffect tempLsoEffect = getConnectLayer(position).getTempLsoEffect();
            tempLsoEffect.setTag("effect");
            TotalLayer totalLayer = new TotalLayer(tempLsoEffect, getConnectLayer(position).getLsoConcatVideoLayer());
            totalLayer.setDescription(context.getResources().getString(R.string.video_edit_effect));
            totalLayer.setPath(getConnectLayer(position).getTempEffectPath());

            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(totalLayer, "effect");
            }
            addedLayers.add(totalLayer);
            getConnectLayer(position).completeAddEffect();
        }
    }

    /**
     * 取消特效
     */
    public void cancelLSOEffect() {
        if (getCurrentConnectLayer().getTempLsoEffect() != null) {
            getCurrentConnectLayer().removeEffect();
        }
    }


    /**
     * 添加MV特效
     *
     * @param task
     * @param maskPath
     */
    public void addLSOMvEffectPreview(String task, String maskPath, long offsetTime, final OnAddedMvLayerProgressListener onAddedMvLayerProgressListener) {

        // Both strings must be non-empty. Any per-clip effect preview and any previous MV preview
        // are removed before loading.
        if ("".equalsIgnoreCase(task) || "".equalsIgnoreCase(maskPath)) {
            return;
        }
        cancelLSOEffect();
        cancelLSOMvEffect();
        try {
            LSOAsset asset = new LSOAsset(task, maskPath);
            editPlayer.addVideoEffectAsync(asset, offsetTime, true, new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int current, int total, int percent) {
                    if (onAddedMvLayerProgressListener != null) {
                        onAddedMvLayerProgressListener.onProgress(current, total, percent);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean b) {
                    // mvEffect is assigned only after onComplete returns, so
                    // addLSOMvEffectComplete must be called later, not from inside onComplete. The
                    // preview layer is shown for 3 s.
                    if (onAddedMvLayerProgressListener != null) {
                        onAddedMvLayerProgressListener.onComplete();
                    }
                    mvEffect = list.get(0);
                    mvEffect.setDisplayDurationUs(3000000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLSOMvEffectComplete(String mvName, String maskPath, String jsonPath) {
        // The committed layer stops responding to touch. Clearing mvEffect afterwards keeps a
        // later cancelLSOMvEffect from removing it. The second setDescription overwrites the
        // first.
        if (mvEffect != null) {
            mvEffect.setTag("mv");
            mvEffect.setTouchEnable(false);
            TotalLayer totalLayer = new TotalLayer(mvEffect);
            totalLayer.setDescription("特效");
            totalLayer.setDescription("MV:" + mvName);
            totalLayer.setColorPath(maskPath);
            totalLayer.setMaskPath(jsonPath);

            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(totalLayer, "mv");
            }
            addedLayers.add(totalLayer);
            mvEffect = null;
        }

    }

    public void addLSOMvEffectComplete(String mvName) {
        // Same commit as above, without stored paths.
        if (mvEffect != null) {
            mvEffect.setTag("mv");
            mvEffect.setTouchEnable(false);
            TotalLayer totalLayer = new TotalLayer(mvEffect);
            totalLayer.setDescription("MV:" + mvName);
            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(totalLayer, "mv");
            }
            addedLayers.add(totalLayer);
            mvEffect = null;
        }

    }

    /**
     * 取消MV特效
     */
    public void cancelLSOMvEffect() {
        if (mvEffect != null) {
            // Removal is asynchronous, but the field is cleared at once.
            editPlayer.removeLayerAsync(mvEffect);
            mvEffect = null;
        }
    }

    public void setVideoSpeed(int position, float speed) {
        // Speeds below 0.1 are ignored with no callback; 0.05 changes nothing.
        if (speed >= 0.1f) {
            getConnectLayer(position).getLsoConcatVideoLayer().setVideoSpeed(speed);
            if (getConnectLayer(position).isHasDurationClip()) {
                getConnectLayer(position).setFirstDurationClip(true);
            }
            // The clip's keyframes are cleared, and listeners are told as for a replaced clip.
            removeVideoAllKeyFrame(position);
            if (onConnectVideoEventListener != null) {
                onConnectVideoEventListener.onReplaceVideo(position);
            }
        }
    }

    public void onReplaceVideo(int currentPosition) {
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onReplaceVideo(currentPosition);
        }
    }

    public void setDuration(TotalLayer totalLayer, long startTime, long timeRange, boolean isLooping) {
        // Picture-in-picture and text get a start and length only. Stickers also loop. Effects are
        // placed on the composition timeline. Audio is cut rather than given a display length.
        switch (totalLayer.getType()) {
            case 1005:
            case 1006:
                totalLayer.getLsoLayer().setStartTimeOfComp(startTime);
                totalLayer.getLsoLayer().setDisplayDurationUs(timeRange);
                break;
            case 1001:
                totalLayer.getLsoLayer().setStartTimeOfComp(startTime);
                totalLayer.getLsoLayer().setDisplayDurationUs(timeRange);
                totalLayer.getLsoLayer().setLooping(isLooping);
                break;
            case 1003:
                totalLayer.getLsoEffect().setStartTimeOfComp(startTime);
                totalLayer.getLsoEffect().setDisplayDurationUs(timeRange);
                break;
            case 1002:
                totalLayer.getLsoAudioLayer().setStartTimeOfComp(startTime);
                totalLayer.getLsoAudioLayer().setCutDurationUs(0, timeRange);
                totalLayer.getLsoAudioLayer().setLooping(isLooping);
                break;
            // Types 1000 and 1004, and unknown codes, are left unchanged.
            default:
                break;
        }
    }

    public void setDuration(TotalLayer totalLayer, long startTime, long timeRange, long cutoffStartTime, long cutoffEndTime, boolean isLooping) {
        // A negative start or range, or a null entry, is ignored; otherwise the entry applies the
        // cut itself.
        if (startTime >= 0 && timeRange >= 0 && totalLayer != null) {
            totalLayer.setCutDuration(startTime, timeRange, cutoffStartTime, cutoffEndTime, isLooping);
        }
    }

    /**
     * 设置偏移量
     *
     * @param totalLayer
     * @param offset
     */
    public void setOffsetStartTime(TotalLayer totalLayer, long offset) {
        if (totalLayer == null) {
            return;
        }
        totalLayer.setStartTime(offset);
    }

    public void deleteAddedLayer(int position) {
        // The position must be valid. Types 1001, 1003 and 1002 are removed from the engine, and
        // type 1004 is only dropped from the list. Every other type returns early and stays in the
        // list.
        switch (addedLayers.get(position).getType()) {
            case 1001:
                editPlayer.removeLayerAsync(addedLayers.get(position).getLsoLayer());
                break;
            case 1004:
                break;
            case 1003:
                addedLayers.get(position).getInfluenceLayer().removeEffect(addedLayers.get(position).getLsoEffect());
                break;
            case 1002:
                editPlayer.removeAudioLayerAsync(addedLayers.get(position).getLsoAudioLayer());
                break;
            default:
                return;
        }
        addedLayers.remove(position);
    }

    public void removeTransition(int position) {
        if (position >= 0 && position < connectLayers.size()) {
            connectLayers.get(position).getLsoConcatVideoLayer().cancelTransition();
        }
    }

    /**
     * 删除addedLayer,totalLayer为空或类型未知时返回false,否则返回true
     *
     * @param totalLayer
     * @return
     */
    public boolean deleteAddedLayer(TotalLayer totalLayer) {
        if (totalLayer == null) {
            return false;
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            // Only entries of the same type are compared; each type matches on its own engine
            // object.
            if (addedLayers.get(i).getType() == totalLayer.getType()) {
                switch (totalLayer.getType()) {
                    case 1000:
                    case 1001:
                    case 1005:
                    case 1006:
                        if (addedLayers.get(i).getLsoLayer() == totalLayer.getLsoLayer()) {
                            editPlayer.removeLayerAsync(addedLayers.get(i).getLsoLayer());
                            addedLayers.remove(i);
                        }
                        break;
                    case 1002:
                        if (addedLayers.get(i).getLsoAudioLayer() == totalLayer.getLsoAudioLayer()) {
                            editPlayer.removeAudioLayerAsync(addedLayers.get(i).getLsoAudioLayer());
                            addedLayers.remove(i);
                        }
                        break;
                    case 1003:
                        // For MV effects, both entries must be MV effects sharing one influence
                        // layer, and then that whole layer is removed from the player. Otherwise
                        // the effect is removed from its clip only when the effect objects are
                        // identical.
                        if (addedLayers.get(i).isMvEffect() && totalLayer.isMvEffect()
                                && addedLayers.get(i).getInfluenceLayer() == totalLayer.getInfluenceLayer()) {
                            editPlayer.removeLayerAsync(addedLayers.get(i).getInfluenceLayer());
                        } else {
                            if (addedLayers.get(i).getLsoEffect() == totalLayer.getLsoEffect()) {
                                addedLayers.get(i).getInfluenceLayer().removeEffect(addedLayers.get(i).getLsoEffect());
                            } else {
                                continue;
                            }
                        }
                        // Only the effect branch reports onDeleteAddedLayer.
                        TotalLayer layer = addedLayers.remove(i);
                        if (onAddedLayerListener != null) {
                            onAddedLayerListener.onDeleteAddedLayer(layer);
                        }
                        break;
                    case 1004:
                        break;
                    default:
                        // An unknown type returns false as soon as an entry of that type is met.
                        // Otherwise true is returned even when nothing matched.
                        return false;
                }
            }
        }
        return true;
    }

    public interface OnReverseVideoProgressListener{
        void onProgress(int progress);

        void onCompleted(boolean isSuccess);
    }

    public interface OnAddedLayerAsyncListener {
        void onProgress(int current, int total, int percent);

        void onAddComplete(List<TotalLayer> totalLayers);
    }

    public interface OnConnectVideoEventListener {
        void onAddVideo(int[] position);

        void onDeleteVideo(int position);

        void onInsertVideo(int position);

        void onReplaceVideo(int position);
    }

    public interface OnConnectVideoListener {
        void onProgress(int current, int total, int percent);

        void onComplete(List<LSOLayer> list);
    }

    public interface OnAddedMvLayerProgressListener {
        void onProgress(int current, int total, int percent);

        void onComplete();
    }

    public interface OnCurrentLayerChangeListener {
        void onCurrentLayerChange(int previous, int current, boolean isSingleeLayer);
    }

    /**
     * Volume snapshots from setMute, stored by list index.
     */
    float[] volume;
    float[] layerVolume;

    /**
     * 设置View静音
     */
    public void setMute() {
        // Each clip's volume is saved, then set to 0. Audio entries are saved the same way; slots
        // for other types stay 0 and are not used.
        volume = new float[connectLayers.size()];
        for (int i = 0; i < connectLayers.size(); i++) {
            volume[i] = connectLayers.get(i).getLsoConcatVideoLayer().getAudioVolume();
            connectLayers.get(i).getLsoConcatVideoLayer().setAudioVolume(0);
        }
        layerVolume = new float[addedLayers.size()];
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1002) {
                layerVolume[i] = addedLayers.get(i).getLsoAudioLayer().getAudioVolume();
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(0);
            }
        }
    }

    /**
     * 取消静音
     */

    public void cancelMute() {
        // Needs a prior setMute, and both lists must be unchanged since then, because the volumes
        // are restored by index.
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().setAudioVolume(volume[i]);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == 1002) {
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(layerVolume[i]);
            }
        }
    }


    /**
     * 修改视频的尺寸
     *
     * @param lsoRatioType
     */

    public void setVideoSizeRatio(LSORatioType lsoRatioType) {

        if (!(addedLayers == null || addedLayers.size() == 0)) {
            LSOLayer lsoLayer = null;
            for (int i = 0; i < addedLayers.size(); i++) {

                if (addedLayers.get(i).getType() == 1001) {
                    lsoLayer = addedLayers.get(i).getLsoLayer();
                    float left = lsoLayer.getPositionX() / editPlayer.getCompWidth();
                    float top = lsoLayer.getPositionY() / editPlayer.getCompHeight();

                }
            }
        }
        // Asks the player to rebuild at the new ratio. The callback is empty and the field is
        // stored at once, without waiting for completion.
        editPlayer.onCreateAsync(lsoRatioType, new OnCreateListener() {
            @Override
            public void onCreate() {
            }
        });
        this.lsoRatioType = lsoRatioType;
    }

    /**
     * 给视频添加背景色
     */
    public void setColorBackground(int colorInt, boolean isVideo) {
        // isVideo true applies the change to all clips; false applies it to the selected clip
        // only.
        if (isVideo) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundColor(colorInt);
            }
        } else {
            getCurrentConnectLayer().setBackgroundColor(colorInt);
        }
    }

    /**
     * 给视频添加背景模糊
     */

    public void setVirtualBackground(float blurLevel, boolean isVideo) {
        if (isVideo) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundBlurLevel(blurLevel);
            }
        } else {
            getCurrentConnectLayer().setBackgroundBlurLevel(blurLevel);
        }
    }

    /**
     * 把当前视频的背景应用到所有视频
     */
    public void setVideoBackgroundApplyAll() {
        // Copies each background setting of the selected clip that differs from its default,
        // "#000000", an empty path or blur 0, to all clips. The colour string is parsed with
        // Color.parseColor.
        if (!"#000000".equalsIgnoreCase(getCurrentConnectLayer().getBackgroundColor())) {
            setColorBackground(Color.parseColor(getCurrentConnectLayer().getBackgroundColor()), true);
        }
        if (!"".equals(getCurrentConnectLayer().getBackgroundPath())) {
            setBitmapBackground(getCurrentConnectLayer().getBackgroundPath(), true);
        }
        if (getCurrentConnectLayer().getBackgroundBlurLevel() != 0) {
            setVirtualBackground(getCurrentConnectLayer().getBackgroundBlurLevel(), true);
        }
    }

    /**
     * 取消背景调整
     */
    public void cancelVideoBackground() {
        for (int i = 0; i < connectLayers.size(); i++) {
            // The selected clip keeps its background; every other clip is reset to black with no
            // bitmap and no blur.
            if (i != currentPosition) {
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundColor(Color.BLACK);
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundBitmap(null);
                connectLayers.get(i).setBackgroundBlurLevel(0);
                connectLayers.get(i).cancelBackground();
            }
        }
    }

    /**
     * 给视频添加背景图片
     */
    public void setBitmapBackground(String path, boolean isVideo) {
        // An empty path is ignored.
        if (!"".equals(path)) {
            if (isVideo) {
                for (int i = 0; i < connectLayers.size(); i++) {
                    connectLayers.get(i).setBackgroundPath(path);
                }
            } else {
                getCurrentConnectLayer().setBackgroundPath(path);
            }

        }
    }


    /**
     * Non-static, so instances are created through a manager. The ratio is fixed at construction,
     * and changing width or height later does not update it. A zero height gives an infinite or
     * NaN ratio through float division.
     */
    public class LSOSize {
        public float width;
        public float height;
        public float ratio;

        public LSOSize(float width, float height) {
            this.width = width;
            this.height = height;
            this.ratio = width / height;
        }

    }

    public LSOSize scaleSizeToReferenceSize(LSOSize inputLSOSize, LSOSize referenceLSOSize) {
        int inputWidth = (int) inputLSOSize.width;
        int inputHeight = (int) inputLSOSize.height;
        int referenceWidth = (int) referenceLSOSize.width;
        int referenceHeight = (int) referenceLSOSize.height;
        float inputRatio = (float) inputWidth / (float) inputHeight;
        // Aspect ratios within 0.01 of each other return the reference size as is.
        if (Math.abs(inputRatio - (float) referenceWidth / (float) referenceHeight) <= 0.01f) {
            return new LSOSize(referenceWidth, referenceHeight);
        }
        // Portrait input keeps the reference height: 720×1280 into 540×480 gives a width of
        // 720*480/1280=270, so 270×480. Square input uses the smaller reference side for both.
        // Landscape input keeps the reference width: 1920×1080 into 540×960 gives 303 after
        // truncation, so 540×303.
        if (inputRatio < 1.0f) {
            referenceWidth = (int) (inputWidth * referenceHeight / (float) inputHeight);
        } else if (inputRatio == 1.0f) {
            if (referenceWidth > referenceHeight) {
                referenceWidth = referenceHeight;
            } else {
                referenceHeight = referenceWidth;
            }
        } else {
            referenceHeight = (int) (inputHeight * referenceWidth / (float) inputWidth);
        }
        return new LSOSize(referenceWidth, referenceHeight);
    }

    public LSOSize stickerScaleSize(LSOSize inputLSOSize, int restrictWidth) {
        // A restrictWidth of 0 or less returns that width with height 0. The ratio of the result
        // comes from the first two arguments and is not updated.
        LSOSize lsoSize = new LSOSize(restrictWidth, 0);
        if (restrictWidth > 0) {
            float zoom = restrictWidth * 1.0f / inputLSOSize.width;
            lsoSize.height = inputLSOSize.height * zoom;
        }
        return lsoSize;
    }

    public LSOSize pipScaleSize(LSOSize compLSOSize, LSOSize inputLSOSize) {
        LSOSize lsoSize = new LSOSize(0, 0);

        // The input is fitted inside 80% of the composition, keeping its own aspect. Composition
        // 1080×1920 with input 1920×1080 gives width 864 and height 486. Composition 1920×1080
        // with input 720×1280 gives height 864 and width 486. Equal ratios take 80% of both sides.
        if (compLSOSize.ratio > inputLSOSize.ratio) {
            lsoSize.height = compLSOSize.height * 0.8f;
            float zoom = lsoSize.height / inputLSOSize.height;
            lsoSize.width = inputLSOSize.width * zoom;
        } else if (compLSOSize.ratio < inputLSOSize.ratio) {
            lsoSize.width = compLSOSize.width * 0.8f;
            float  zoom = lsoSize.width / inputLSOSize.width;
            lsoSize.height = inputLSOSize.height * zoom;
        } else {
            lsoSize.width = compLSOSize.width * 0.8f;
            lsoSize.height = compLSOSize.height * 0.8f;
        }


        return lsoSize;
    }

    public void clean() {
        // The lists are set to null and the player is destroyed, so the manager cannot be reused.
        // Later calls that touch the lists throw, except getConnectLayerAnimationCount, which
        // returns 0.
        if (mWavPaths != null) {
            mWavPaths.clear();
            mWavPaths = null;
        }
        if (connectLayers != null) {
            connectLayers.clear();
            connectLayers = null;
        }
        if (addedLayers != null) {
            addedLayers.clear();
            addedLayers = null;
        }
        if (editPlayer != null) {
            editPlayer.onDestroy();
            editPlayer = null;
        }
    }

    /**
     * 反转视频
     *
     * @param isReverse
     * @param listener
     */
    public void reverseVideo(boolean isReverse, OnReverseVideoProgressListener listener) {
        // Both branches differ only in the flag. False asks the engine to play the selected clip
        // forward again, and progress and success are passed straight through.
        if (isReverse) {
            getCurrentLayer().setVideoReverseAsync(true, new OnVideoReverseListener() {
                @Override
                public void reverseProgress(int i) {
                    if (listener != null) {
                        listener.onProgress(i);
                    }
                }

                @Override
                public void onCompleted(boolean b) {
                    if (listener != null) {
                        listener.onCompleted(b);
                    }
                }
            });
        } else {
            getCurrentLayer().setVideoReverseAsync(false, new OnVideoReverseListener() {
                @Override
                public void reverseProgress(int i) {
                    if (listener != null) {
                        listener.onProgress(i);
                    }
                }

                @Override
                public void onCompleted(boolean b) {
                    if (listener != null) {
                        listener.onCompleted(b);
                    }
                }
            });
        }
    }

    public interface OnConnectVideoReverseListener {
        void onProgress(int percent, int index, int count);

        void onReverseComplete();
    }

    /** Reverses the current clip (the 1 of 1 being reversed). */
    public void reverseVideo(boolean isReverse, OnConnectVideoReverseListener listener) {
        // The outer listener is used without a null check, and the success flag is dropped.
        reverseVideo(isReverse, new OnReverseVideoProgressListener() {
            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress, 1, 1);
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                listener.onReverseComplete();
            }
        });
    }

    public void setOnCurrentLayerChangeListener(OnCurrentLayerChangeListener onCurrentLayerChangeListener) {
        this.onCurrentLayerChangeListener = onCurrentLayerChangeListener;
    }

    public int getConnectLayerAnimationCount() {
        // A null list, as after clean, counts as zero animations.
        if (connectLayers == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            count += connectLayers.get(i).getLsoAnimationGroup().size();
        }
        return count;
    }

    public void removeAllLayerAnimationGroup() {
        for (int i = 0; i < connectLayers.size(); i++) {
            // Animations are cleared both on the engine layer and in the wrapper's group, when the
            // group exists.
            connectLayers.get(i).getLsoConcatVideoLayer().removeAllAnimationList();
            if (connectLayers.get(i).getLsoAnimationGroup() != null) {
                connectLayers.get(i).getLsoAnimationGroup().clear();
            }
        }
    }

    public void setOnPassKeyFrameListener(CommonLayer.OnPassKeyFrameListener onPassKeyFrameListener) {
        this.onPassKeyFrameListener = onPassKeyFrameListener;
    }

    public void setOnKeyFrameListener(CommonLayer.OnKeyFrameListener onKeyFrameListener) {
        this.onKeyFrameListener = onKeyFrameListener;
    }

    /**
     * 手动添加关键帧
     *
     * @param currentTimeUs
     */
    public void setKeyFrameManual(long currentTimeUs) {
        // Adds a keyframe only when the clip is not already on one. The time is made clip-relative
        // first and can be -1 when the play time is before the selected clip.
        if (!getCurrentConnectLayer().inKeyFrame) {
            long relativeTime = calculateRelativeTime(currentTimeUs);
            getCurrentConnectLayer().setKeyFrame(relativeTime);
        }
    }

    public void setKeyFrameAuto(long currentTimeUs) {
        // Only clips that already have keyframes get one added automatically during playback.
        if (getCurrentConnectLayer().hasKeyFrame) {
            long relativeTime = calculateRelativeTime(currentTimeUs);
            getCurrentConnectLayer().setKeyFrame(relativeTime);
        }
    }

    public void setValueAtTimeUs(long currentTimeUs) {
        if (getCurrentConnectLayer().hasKeyFrame) {
            long relativeTime = calculateRelativeTime(currentTimeUs);
            // Evaluates the keyframed values at the clip-relative time; nothing is returned to the
            // caller.
            getCurrentConnectLayer().getValueAtTimeUs(relativeTime);
        }
    }

    public void findKeyFrame(long currentTimeUs) {
        if (getCurrentConnectLayer().hasKeyFrame) {
            long relativeTime = calculateRelativeTime(currentTimeUs);
            getCurrentConnectLayer().findKeyFrame(relativeTime);
        }
    }

    public void removeKeyFrame(int endTime) {
        // Both flags must be set. endTime is passed as given, without conversion to clip-relative
        // time.
        if (getCurrentConnectLayer().hasKeyFrame && getCurrentConnectLayer().inKeyFrame) {
            getCurrentConnectLayer().removeKeyFrame(endTime);
        }
    }

    public void removeVideoAllKeyFrame() {
        if (getCurrentConnectLayer().hasKeyFrame) {
            getCurrentConnectLayer().deleteAllKeyFrame();
        }
    }

    public void removeVideoAllKeyFrame(int pos) {
        // Only the clip at pos is cleared, and only if it has keyframes; an out-of-range pos does
        // nothing.
        for (int i = 0; i < connectLayers.size(); i++) {
            if (connectLayers.get(i).hasKeyFrame) {
                if (i==pos){
                    connectLayers.get(i).deleteAllKeyFrame();
                }
            }
        }
    }

    public void removeAllKeyFrame() {
        for (int i = 0; i < connectLayers.size(); i++) {
            // Clears keyframes on every clip that has any.
            if (connectLayers.get(i).hasKeyFrame) {
                connectLayers.get(i).deleteAllKeyFrame();
            }
        }
    }

    public void updateKeyFrame(){
        // Refreshes keyframes of the selected clip only.
        getCurrentConnectLayer().updateKeyFrame();
    }
}
