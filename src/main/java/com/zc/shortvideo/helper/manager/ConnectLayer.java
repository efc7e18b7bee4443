/*
 * Wraps one LSOLayer used as a clip in a concatenated sequence, and keeps some of its settings in
 * fields so they can be read back or applied again: background, cut range, transition and a
 * pending effect. The three background setters exclude each other. Each one resets the other two
 * fields to their defaults and then sends its own choice to the layer, and resumeBackground
 * replays whichever stored values are not at their defaults. Bitmap layers keep their cut range in
 * this object, while video layers read and write it on the layer. An effect added by setLsoEffect
 * stays pending until completeAddEffect forgets it or removeEffect takes it off the layer.
 */
package com.zc.shortvideo.helper.manager;

import android.graphics.Color;

import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;
import com.zz.utils.FileUtils;

public class ConnectLayer  extends CommonLayer{
    /**
     * The same layer that is handed to the superclass constructor; the methods below call it
     * directly.
     */
    private LSOLayer lsoConcatVideoLayer;

    /**
     * Used only when the layer is a concatenated bitmap layer; for video layers the getters ask
     * the layer instead.
     */
    private long cutStarTimeUs = 0;
    private long cutEndTimeUs = 0;

    private float thumbnailsWidth = 0;

    private float backgroundBlurLevel = 0f;
    private String backgroundPath = "";
    private String backgroundColor = "#000000";

    /**
     * Set by the latest setLsoEffect call; removeEffect takes off only this effect, and only while
     * tempEffectPath is non-empty.
     */
    private LSOEffect tempLsoEffect;//标识用
    private String tempEffectPath;

    private long transitionDurationUs = 0;
    private int transitionPathIndex = 0;
    private String transitionPath = "";

    private String path;

    public ConnectLayer(LSOLayer lsoLayer, int materialType) {
        super(lsoLayer, materialType);
        this.lsoConcatVideoLayer=lsoLayer;
    }

    public String getTransitionPath() {
        return transitionPath;
    }

    public int getTransitionPathIndex() {
        return transitionPathIndex;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getBackgroundBlurLevel() {
        return backgroundBlurLevel;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Only the blur level is sent to the layer; the path and color fields are just reset, so
     * resumeBackground will replay the blur alone.
     */
    public void setBackgroundBlurLevel(float backgroundBlurLevel) {
        this.backgroundPath="";
        this.backgroundColor="#000000";
        this.backgroundBlurLevel = backgroundBlurLevel;
        lsoConcatVideoLayer.setBackGroundBlurLevel(backgroundBlurLevel);
    }


    public void setBackgroundPath(String backgroundPath) {
        // An empty path is ignored and the stored fields stay unchanged; otherwise the fields are
        // updated before the layer call, so they stay updated even if that call throws.
        if (!"".equals(backgroundPath)) {
            this.backgroundPath = backgroundPath;
            this.backgroundColor="#000000";
            this.backgroundBlurLevel=0;
            try {
                lsoConcatVideoLayer.setBackGroundBitmap(backgroundPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置背景颜色
     */
    public void setBackgroundColor(int color) {
        // Stored as a string so resumeBackground can parse it back; it is replayed only if it
        // starts with '#' and is not #000000.
        this.backgroundColor= FileUtils.toHexEncoding(color);
        this.backgroundPath="";
        this.backgroundBlurLevel=0;
        lsoConcatVideoLayer.setBackGroundColor(color);
    }

    public long getCutStarTimeUs() {
        // For bitmap layers this returns the stored value, which stays 0 until
        // cutoffDurationTimeUs succeeds.
        if (lsoConcatVideoLayer.isConcatBitmapLayer()){
            return cutStarTimeUs;
        }else {
            return lsoConcatVideoLayer.getCutStartTimeUs();
        }
    }

    public long getCutEndTimeUs() {
        if (lsoConcatVideoLayer.isConcatBitmapLayer()){
            // 0 means no cut has been stored yet, so the display duration is taken once and
            // cached; later changes to the display duration do not affect it.
            if (cutEndTimeUs == 0) {
                cutEndTimeUs = lsoConcatVideoLayer.getDisplayDurationUs();
            }
            return cutEndTimeUs;
        }else {
            return lsoConcatVideoLayer.getCutEndTimeUs();
        }
    }

    /**
     * Clamps the inputs, then rejects them as a whole if they are invalid. For example, with an
     * original duration of 10,000,000, the inputs (-5, 12,000,000, 8,000,000) become (0,
     * 10,000,000, 8,000,000), and the flag is set to not clipped.
     */
    public void cutoffDurationTimeUs(long cutStartTimeUs, long cutEndTimeUs, long displayDurationUs) {
        if (cutStartTimeUs < 0) {
            cutStartTimeUs = 0;
        }
        if (cutEndTimeUs > lsoConcatVideoLayer.getOriginalDurationUs()) {
            cutEndTimeUs = lsoConcatVideoLayer.getOriginalDurationUs();
        }
        if (displayDurationUs > lsoConcatVideoLayer.getOriginalDurationUs()) {
            displayDurationUs = lsoConcatVideoLayer.getOriginalDurationUs();
        }
        // This check runs after the clamp, so a layer whose original duration is 0 also stops
        // here.
        if ( cutEndTimeUs == 0) {//初始化还没成功
            return;
        }
        if (cutEndTimeUs < cutStartTimeUs) {
            return;
        }
        if (displayDurationUs <= 0) {
            return;
        }
        // Bitmap layers keep the range here and send only the display duration; video layers send
        // the range, and displayDurationUs is not used.
        if (lsoConcatVideoLayer.isConcatBitmapLayer()){
            this.cutStarTimeUs = cutStartTimeUs;
            this.cutEndTimeUs = cutEndTimeUs;
            lsoConcatVideoLayer.setDisplayDurationUs(displayDurationUs);
        }else {
            lsoConcatVideoLayer.setCutDurationUs(cutStartTimeUs, cutEndTimeUs);
        }

        // The layer is flagged as clipped whenever the range is not exactly 0 to the full original
        // duration.
        if (cutStartTimeUs == 0 && cutEndTimeUs == lsoConcatVideoLayer.getOriginalDurationUs()) {
            setHasDurationClip(false);
        } else {
            setHasDurationClip(true);
        }
    }

    /**
     * 融合背景默认颜色
     * 主要是方便重置操作
     */
    public void cancelBackground() {
        this.backgroundColor = "#000000";
        this.backgroundPath="";
        this.backgroundBlurLevel=0;
        lsoConcatVideoLayer.setBackGroundColor(Color.BLACK);
    }

    /**
     * 恢复作为后台数据记录的背景
     */
    public void resumeBackground() {
        // Values are replayed in the order color, bitmap, blur, skipping each one still at its
        // default; because the setters reset each other, normally only one applies.
        if (backgroundColor != null && backgroundColor.charAt(0) == '#' && !"#000000".equalsIgnoreCase(backgroundColor)) {
            lsoConcatVideoLayer.setBackGroundColor(Color.parseColor(backgroundColor));
        }
        if (!"".equalsIgnoreCase(backgroundPath)) {
            lsoConcatVideoLayer.setBackGroundBitmap(backgroundPath);
        }
        if (backgroundBlurLevel != 0) {
            lsoConcatVideoLayer.setBackGroundBlurLevel(backgroundBlurLevel);
        }
    }

    public float getThumbnailsWidth() {
        // Recomputed on every call, at PERBITMAP_SIZE per second of getDuration(): a 2,500,000 µs
        // clip gives 2.5 × 192 = 480.
        thumbnailsWidth=0;
        long duration = getDuration();
        thumbnailsWidth += ((duration) * 1.0f / 1000 / 1000) * 1 * Constant.PERBITMAP_SIZE;
        return thumbnailsWidth;
    }

    public LSOEffect getTempLsoEffect() {
        return tempLsoEffect;
    }

    public String getTempEffectPath() {
        return tempEffectPath;
    }

    /**
     * Returns -1 for an empty path, a negative start, or when the layer returns no effect, and 1
     * otherwise. Any pending effect is removed first. A durationUs of 0 or less keeps the effect's
     * own duration, and isRegroupEffect plays it at once.
     */
    public int setLsoEffect(String effectPath, long effectStartTimeUs, long durationUs, boolean isRegroupEffect) {
        if ("".equals(effectPath) || effectStartTimeUs < 0) {
            return -1;
        }
        removeEffect();
        this.tempEffectPath = effectPath;
        tempLsoEffect = lsoConcatVideoLayer.addEffectAtCompTimeUs(effectPath, effectStartTimeUs);
        if (tempLsoEffect == null) {
            return -1;
        } else {
            if (durationUs > 0) {
                tempLsoEffect.setDisplayDurationUs(durationUs);
            }
            if (isRegroupEffect) {
                lsoConcatVideoLayer.playEffect(tempLsoEffect);
            }
            return 1;
        }

    }

    /**
     * Commits the effect: once it is forgotten here, the next setLsoEffect or removeEffect will
     * not take it off the layer.
     */
    public void completeAddEffect() {
        tempLsoEffect = null;
        tempEffectPath = "";
    }

    public void removeEffect() {
        // Does not clear the fields, so tempLsoEffect still refers to the removed effect until the
        // next add or commit.
        if (tempLsoEffect != null && !"".equalsIgnoreCase(tempEffectPath)) {
            lsoConcatVideoLayer.removeEffect(tempLsoEffect);
        }
    }

    public long getTransitionDurationUs() {
        return transitionDurationUs;
    }

    /**
     * 把过渡特效给设置到图层上
     * @param index
     * @param mask 路径
     * @param effectDurationUs 过渡时间
     */
    public void setTransition(int index, String mask, long effectDurationUs, boolean isPlay) {
        // An empty mask changes nothing, not even the stored index or duration.
        if (lsoConcatVideoLayer != null && !"".equalsIgnoreCase(mask)) {
            this.transitionDurationUs = effectDurationUs;
            lsoConcatVideoLayer.setTransitionMaskPath(mask);
            lsoConcatVideoLayer.setTransitionDurationUs(effectDurationUs);
            if (isPlay) {
                lsoConcatVideoLayer.playTransition();
            }
            this.transitionPath = mask;
            this.transitionPathIndex = index;
        }
    }

    /**
     * 改变过渡效果的时间
     * 一样需要修改后再播放
     * @param effectDurationUs
     */
    public void changeTransitionDuration(long effectDurationUs, boolean isPlay) {
        // A stored duration of 0 means no transition is set, so the call is ignored until
        // setTransition succeeds.
        if (lsoConcatVideoLayer != null && transitionDurationUs != 0) {
            this.transitionDurationUs = effectDurationUs;
            lsoConcatVideoLayer.setTransitionDurationUs(effectDurationUs);
            if (isPlay) {
                lsoConcatVideoLayer.playTransition();
            }
        }
    }

    /**
     * 取消过渡效果
     * 包括效果也一起去掉
     */
    public void cancelTransition() {
        // Resets the fields to the values that changeTransitionDuration treats as no transition.
        if (lsoConcatVideoLayer != null) {
            lsoConcatVideoLayer.cancelTransition();
            this.transitionDurationUs = 0;
            this.transitionPath = "";
            transitionPathIndex = 0;
        }
    }
}
