/*
 * Wraps one editing item from the lansosdk classes behind one timing interface. The item is an
 * LSOLayer, a dubbing LSOAudioLayer, an LSOAudio, an LSOEffect, or an MV effect that acts through
 * its influence layer. The chosen constructor fixes a numeric type. Every timing getter and setter
 * switches on that type to reach the matching SDK object, so that object must be non-null. The
 * startTime, durationTime, cutStartTime and cutEndTime fields only cache the value each getter
 * last read.
 */
package com.zc.shortvideo.helper.manager;

import com.lansosdk.box.LSOAudio;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

/**
 * 剪辑层父类
 */
public class TotalLayer extends CommonLayer {
    /**
     * Starts at -1 and changes only through setResId.
     */
    private int resId = -1;//AndroidResource id
    private String path;
    private String colorPath;
    private String maskPath;
    /**
     * Set only by the two effect constructors, true for the MV one; with no setter, a wrapper
     * never switches between effect kinds after construction.
     */
    private boolean isMvEffect = false; //是否是MV特效
    private String description;

    /**
     * Set only by the two LSOLayer constructors; it stays null for the audio and effect wrappers.
     */
    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private LSOEffect lsoEffect;
    private LSOAudio lsoAudio;
    //特效影响的图层
    private LSOLayer influenceLayer;
    // 类型: 1011 音频, 1002 配音编辑层, 1003 特效, 1000/1005/1006 LSOLayer图层
    private int type;
    /**
     * These hold whatever the matching getter last computed; the setters never write them, so read
     * them only through the getters.
     */
    private long startTime;
    private long durationTime;
    private long cutStartTime;
    private long cutEndTime;
    private float widthRatio;
    private float heightRatio;

    /**
     * Dubbing wrapper: passes a null layer and index -1 to CommonLayer, fixes the type at 1002 and
     * keeps the audio file path.
     */
    public TotalLayer(LSOAudioLayer lsoAudioLayer, String path) { // 实例化 配音操作编辑层
        super(null, -1);
        this.lsoAudioLayer = lsoAudioLayer;
        this.type = 1002; // 配音操作编辑层 多一个音频路径
        this.path = path;
    }

    /**
     * Types 1000, 1005 and 1006 route the timing calls to this layer; 1002, 1003 or 1011 would
     * route them to fields this constructor leaves null.
     */
    public TotalLayer(LSOLayer layer, int type, int layerIndex) {
        super(layer, layerIndex);
        this.lsoLayer = layer;
        this.type = type;
    }

    public TotalLayer(LSOLayer layer, int type, String path, int layerIndex) {
        super(layer, layerIndex);
        this.lsoLayer = layer;
        this.type = type;
        this.path = path;
    }

    /**
     * Ordinary effect: timing calls go to lsoEffect, while influenceLayer only records the layer
     * the effect applies to.
     */
    public TotalLayer(LSOEffect lsoEffect, LSOLayer influenceLayer) { // 实例化 特效
        super(null, -1);
        this.lsoEffect = lsoEffect;
        this.influenceLayer = influenceLayer;
        this.type = 1003;
        this.isMvEffect = false;
    }

    /**
     * MV effect: there is no LSOEffect, so every timing read or write acts on influenceLayer
     * itself, which therefore must not be null.
     */
    public TotalLayer(LSOLayer influenceLayer) { // 实例化 MV特效
        super(null, -1);
        this.influenceLayer = influenceLayer;
        this.type = 1003;
        this.isMvEffect = true;
    }

    /**
     * Audio wrapper of type 1011, whose start is measured from the player rather than the
     * composition.
     */
    public TotalLayer(LSOAudio lsoAudio, String path) { // 实例化 音频
        super(null, -1);
        this.lsoAudio = lsoAudio;
        this.type = 1011;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getColorPath() {
        return colorPath;
    }

    public void setColorPath(String colorPath) {
        this.colorPath = colorPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isMvEffect() {
        return isMvEffect;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LSOLayer getLsoLayer() {
        return lsoLayer;
    }

    public LSOAudioLayer getLsoAudioLayer() {
        return lsoAudioLayer;
    }

    public LSOEffect getLsoEffect() {
        return lsoEffect;
    }

    public LSOAudio getLsoAudio() {
        return lsoAudio;
    }

    public int getType() {
        return type;
    }

    public LSOLayer getInfluenceLayer() {
        return influenceLayer;
    }

    /**
     * Returns the timeline start of whichever SDK object the type selects; for an MV effect that
     * is the influence layer's start.
     */
    public long getStartTime() {
        switch (type) {
            case 1011:
                startTime = lsoAudio.getStartTimeFromPlayer();
                break;

            case 1000:
            case 1005:
            case 1006:
                startTime = lsoLayer.getStartTimeOfComp();
                break;

            case 1002:
                startTime = lsoAudioLayer.getStartTimeOfComp();
                break;

            case 1003:
                if (isMvEffect) { // MV特效
                    startTime = influenceLayer.getStartTimeOfComp();
                } else {
                    startTime = lsoEffect.getStartTimeOfComp();
                }
                break;
        }

        return startTime;
    }

    /**
     * 获取时长
     */
    @Override
    public long getDuration() {
        // For type 1011 the duration is the cut length: a cut from 1,000,000 us to 4,500,000 us
        // gives 3,500,000 us. The other types read the SDK's display duration directly.
        switch (type) {
            case 1011:
                durationTime = lsoAudio.getCutEndUs() - lsoAudio.getCutStartUs();
                break;

            case 1000:
            case 1005:
            case 1006:
                durationTime = lsoLayer.getDisplayDurationUs();
                break;

            case 1002:
                durationTime = lsoAudioLayer.getDisplayDurationUs();
                break;

            case 1003:
                if (isMvEffect) { // MV特效
                    durationTime = influenceLayer.getDisplayDurationUs();
                } else {
                    durationTime = lsoEffect.getDisplayDurationUs();
                }
                break;
        }

        return durationTime;
    }

    /**
     * 获取开始剪辑时间
     */
    public long getCutStartTime() {
        // Effects have no source cut, so for type 1003 this returns the start on the composition,
        // the same value getStartTime gives.
        switch (type) {
            case 1011:
                cutStartTime = lsoAudio.getCutStartUs();
                break;

            case 1000:
            case 1005:
            case 1006:
                cutStartTime = lsoLayer.getCutStartTimeUs();
                break;

            case 1002:
                cutStartTime = lsoAudioLayer.getCutStartTimeUs();
                break;

            case 1003:
                if (isMvEffect) { // MV特效
                    cutStartTime = influenceLayer.getStartTimeOfComp();
                } else {
                    cutStartTime = lsoEffect.getStartTimeOfComp();
                }
                break;
        }

        return cutStartTime;
    }

    /**
     * 获取结束剪辑时间
     */
    public long getCutEndTime() {
        switch (type) {
            case 1011:
                cutEndTime = lsoAudio.getCutEndUs();
                break;

            case 1000:
            case 1005:
            case 1006:
                cutEndTime = lsoLayer.getCutEndTimeUs();
                break;

            case 1002:
                cutEndTime = lsoAudioLayer.getCutEndTimeUs();
                break;

            case 1003:
                if (isMvEffect) { // MV特效
                    // The effect's end is its start plus its display duration: starting at
                    // 2,000,000 us and shown for 3,000,000 us, it ends at 5,000,000 us.
                    cutEndTime = influenceLayer.getStartTimeOfComp() + influenceLayer.getDisplayDurationUs();
                } else {
                    cutEndTime = lsoEffect.getStartTimeOfComp() + lsoEffect.getDisplayDurationUs();
                }
                break;
        }

        return cutEndTime;
    }

    /**
     * Always moves the start first through setStartTime, then applies the rest by type. Types 1000
     * and 1005 use duration and isPlayLoop but ignore both cut values. Type 1003 uses only
     * duration. Types 1002 and 1006 ignore duration and add cutStartTime and cutEndTime as offsets
     * to the current cut points. Type 1011 gets only the new start.
     */
    public void setCutDuration(long startTime, long duration, long cutStartTime, long cutEndTime, boolean isPlayLoop) {
        setStartTime(startTime);
        switch (type) {
            case 1000:
            case 1005:
                lsoLayer.setDisplayDurationUs(duration);
                lsoLayer.setLooping(isPlayLoop); // 循环

                break;

            case 1002:
                // The cut values are offsets, not absolute times. With a current cut of 2,000,000
                // to 8,000,000 us and offsets of -3,000,000 and -1,000,000, the start becomes
                // -1,000,000, clamped to 0, and the end becomes 7,000,000. Only the start is
                // clamped.
                long audioStartTime = lsoAudioLayer.getCutStartTimeUs();
                audioStartTime += cutStartTime;
                long audioEndTime = lsoAudioLayer.getCutEndTimeUs();
                audioEndTime += cutEndTime;
                if (audioStartTime <= 0) {
                    audioStartTime = 0;
                }
                lsoAudioLayer.setCutDurationUs(audioStartTime, audioEndTime);
                lsoAudioLayer.setLooping(isPlayLoop); // 循环
                break;

            case 1003:
                if (isMvEffect) { // MV特效
                    influenceLayer.setDisplayDurationUs(duration);
                } else {
                    lsoEffect.setDisplayDurationUs(duration);
                }
                break;

            case 1006:
                // Same offset arithmetic as the dubbing case, applied to the layer's own cut, but
                // looping is left unchanged.
                long layerStartTime = lsoLayer.getCutStartTimeUs();
                layerStartTime += cutStartTime;
                long layerEndTime = lsoLayer.getCutEndTimeUs();
                layerEndTime += cutEndTime;
                if (layerStartTime <= 0) {
                    layerStartTime = 0;
                }
                lsoLayer.setCutDurationUs(layerStartTime, layerEndTime);
                break;
        }
    }

    /**
     * Writes to the SDK objects only; the cached startTime field is not updated until getStartTime
     * is called.
     */
    public void setStartTime(long startTime) {
        switch (type) {
            case 1011:
                lsoAudio.setStartTimeFromPlayer(startTime);
                break;

            case 1000:
            case 1005:
            case 1006:
                lsoLayer.setStartTimeOfComp(startTime);
                break;

            case 1002:
                lsoAudioLayer.setStartTimeOfComp(startTime);
                break;

            case 1003:
                if (isMvEffect) { // MV特效
                    influenceLayer.setStartTimeOfComp(startTime);
                } else {
                    lsoEffect.setStartTimeOfComp(startTime);
                }
                break;
        }
    }

    /**
     * Types 1002 and 1011 have no case here, so setting a duration on an audio wrapper has no
     * effect; for 1003 it goes to the effect, or for an MV effect to the influence layer.
     */
    public void setDurationTime(long durationTime) {
        switch (type) {
            case 1000:
            case 1005:
            case 1006:
                lsoLayer.setDisplayDurationUs(durationTime);
                break;

            case 1003:
                if (isMvEffect) { // MV特效
                    influenceLayer.setDisplayDurationUs(durationTime);
                } else {
                    lsoEffect.setDisplayDurationUs(durationTime);
                }
                break;


        }
    }

}
