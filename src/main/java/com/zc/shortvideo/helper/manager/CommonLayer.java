/*
 * CommonLayer wraps one LanSong LSOLayer and keeps the editing state that goes with it: crop
 * values, trim flags, in, out and group animations, and keyframes. Each animation is held twice,
 * once as the SDK handle and once as an Animation record of start, duration and path index.
 * Keyframes are spread over four lines: position, opacity, rotation and scale. setKeyFrame writes
 * all four at one time, removeKeyFrame drops the same index from all four, and getValueAtTimeUs
 * reads them back onto the layer. findKeyFrame tracks whether the playhead sits on a keyframe and
 * calls the listeners when that changes. Unlike the animation methods, the keyframe methods need a
 * non-null layer.
 */
package com.zc.shortvideo.helper.manager;

import com.lansosdk.box.LSOAnimation;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLayerPosition;
import com.zc.shortvideo.helper.manager.LayerAttribute.Animation;

import java.util.ArrayList;
import java.util.List;

public class CommonLayer {

    private OnPassKeyFrameListener onPassKeyFrameListener;
    private OnKeyFrameListener onKeyFrameListener;
    /**
     * Index of this layer, passed back to both listeners so they can tell which layer fired.
     */
    private int position;
    //下面保存当前图层的关键帧信息
    public LSCoordinatePointLine lsCoordinatePointLine = new LSCoordinatePointLine();
    /**
     * The opacity, rotation and scale lines share their indices with the coordinate line, because
     * removeKeyFrame deletes the same index from each of them.
     */
    public LSOpacityLine lsOpacityLine = new LSOpacityLine();
    public LSRotationLine lsRotationLine = new LSRotationLine();
    public LSScaleValueLine lsScaleValueLine = new LSScaleValueLine();
    private boolean hasDurationClip = false;//当前图层是否是视频，且有裁剪。
    private boolean firstDurationClip = false;//当前图层裁剪是否是在前端裁
    protected boolean hasCropped = false;//当前图层是否裁剪过
    /**
     * Crop values are only stored and returned here and are not applied to the layer.
     */
    protected float cropLeft = 0f, cropTop = 0, cropWidth = 0, cropHeight = 0;//裁剪参数
    /**
     * SDK handles for the head and tail animations, null when none is set; removeAnimationIn and
     * removeAnimationOut depend on them.
     */
    private LSOAnimation LSOAnimationIn;//当前图层的入场动画
    private LSOAnimation LSOAnimationOut;//当前图层的出场动画
    /**
     * Group animation handles; kept in the same order and at the same size as animationGroups, so
     * the last entry of each list is the same animation.
     */
    private List<LSOAnimation> LSOAnimationGroup = new ArrayList<>();//当前图层的组合动画
    private long animationInDuration;//当前图层的入场动画时长
    private long animationOutDuration;//当前图层的出场动画时长
    private long animationGroupDuration;//当前图层的组合动画时长
    private int animationInIndex;//当前图层的入场动画效果下标
    private int animationOutIndex;//当前图层的出场动画效果下标
    /**
     * Records that mirror the SDK handles; a removed animation leaves its record at all zeros
     * instead of null.
     */
    private Animation animationIn = new Animation();//当前图层的入场动画
    private Animation animationOut = new Animation();//当前图层的出场动画
    private List<Animation> animationGroups = new ArrayList<>();//当前图层的组合动画
    private LSOLayer lsoLayer; //通用图层
    private int filterPosition = 0;

    /**
     * Each line is given the layer's display duration, and the scale line also gets the layer's
     * size. A null layer leaves the lines unseeded.
     */
    public CommonLayer(LSOLayer lsoLayer, int position) {
        this.lsoLayer = lsoLayer;
        this.position = position;
        if (this.lsoLayer != null) {
            lsCoordinatePointLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsOpacityLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsRotationLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsScaleValueLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsScaleValueLine.setWidth(lsoLayer.getLayerWidth() );
            lsScaleValueLine.setHeight(lsoLayer.getLayerHeight() );
        }
    }

    public Animation getAnimationIn() {
        return animationIn;
    }

    public Animation getAnimationOut() {
        return animationOut;
    }

    public List<Animation> getAnimationGroups() {
        return animationGroups;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHasDurationClip() {
        return hasDurationClip;
    }

    public void setHasDurationClip(boolean hasDurationClip) {
        this.hasDurationClip = hasDurationClip;
    }

    public boolean isFirstDurationClip() {
        return firstDurationClip;
    }

    public void setFirstDurationClip(boolean firstDurationClip) {
        this.firstDurationClip = firstDurationClip;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    public boolean isHasCropped() {
        return hasCropped;
    }

    public void setHasCropped(boolean hasCropped) {
        this.hasCropped = hasCropped;
    }

    public float getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(float cropLeft) {
        this.cropLeft = cropLeft;
    }

    public float getCropTop() {
        return cropTop;
    }

    public void setCropTop(float cropTop) {
        this.cropTop = cropTop;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * Returns the trimmed (thumbnail) length in microseconds, or -1 with no layer. As a side
     * effect, if trimmed equals original (e.g. both 10,000,000) the clip flags are cleared.
     */
    public long getDuration() {
        if (lsoLayer == null) {
            return -1;
        }
        if (lsoLayer.getOriginalDurationUs() == lsoLayer.getThumbnailDurationUs()) {
            hasDurationClip = false;
            firstDurationClip = false;
        }
        return lsoLayer.getThumbnailDurationUs();
    }

    /**
     * Start time of the layer on the composition timeline, or -1 with no layer.
     */
    public long getStartTimeUs() {
        if (lsoLayer == null) {
            return -1;
        }
        return lsoLayer.getStartTimeOfComp();
    }

    /**
     * Any existing head animation is removed first, so the layer holds at most one. The record
     * takes the SDK's display duration and starts at 0, because it runs from the layer head.
     */
    public void setLsoAnimationIn(String animationPath, int animationIndex, boolean isPlay) {
        if (lsoLayer == null) return;
        if (LSOAnimationIn != null) {
            removeAnimationIn();
        }
        LSOAnimationIn = lsoLayer.setAnimationAtLayerHead(animationPath);
        if (isPlay) {
            lsoLayer.playAnimation(LSOAnimationIn);
        }
        animationIn.duration = LSOAnimationIn.getDisplayDurationUs();
        animationIn.startTimeOfUs = 0;
        animationIn.pathIndex = animationIndex;
    }

    /**
     * Same as the head case, attached at the layer end; startTimeOfUs stays 0 here as well.
     */
    public void setLsoAnimationOut(String animationPath, int animationIndex, boolean isPlay) {
        if (lsoLayer == null) return;
        if (LSOAnimationOut != null) {
            removeAnimationOut();
        }
        LSOAnimationOut = lsoLayer.setAnimationAtLayerEnd(animationPath);
        if (isPlay) {
            lsoLayer.playAnimation(LSOAnimationOut);
        }
        animationOut.duration = LSOAnimationOut.getDisplayDurationUs();
        animationOut.startTimeOfUs = 0;
        animationOut.pathIndex = animationIndex;
    }

    /**
     * Group animations add up instead of replacing each other. If the SDK returns null, the method
     * returns before either list grows, which keeps the handle list and the record list parallel.
     */
    public void setLsoAnimationGroup(String animationPath, int animationIndex, long atCompTimeUs, boolean isPlay) {
        if (lsoLayer == null) return;
        if (LSOAnimationGroup == null) {
            LSOAnimationGroup = new ArrayList<>();
        }
        // This local shadows the list field, so the list is reached through this.LSOAnimationGroup
        // below.
        LSOAnimation LSOAnimationGroup = lsoLayer.addAnimationAtCompTimeUs(animationPath, atCompTimeUs);
        if (LSOAnimationGroup == null) {
            return;
        }
        if (isPlay) {
            lsoLayer.playAnimation(LSOAnimationGroup);
        }
        this.LSOAnimationGroup.add(LSOAnimationGroup);
        Animation groupAnimation = new Animation();
        groupAnimation.startTimeOfUs = atCompTimeUs;
        groupAnimation.pathIndex = animationIndex;
        groupAnimation.duration = LSOAnimationGroup.getDisplayDurationUs();
        animationGroups.add(groupAnimation);
    }

    /**
     * The duration is stored even when no head animation exists, so the getter reports it; the
     * handle and the record change only when one exists.
     */
    public void setAnimationInDuration(long animationInDuration, boolean isPlay) {
        if (lsoLayer == null) return;
        this.animationInDuration = animationInDuration;
        if (LSOAnimationIn != null) {
            LSOAnimationIn.setDisplayDurationUs(animationInDuration);
            if (isPlay) {
                lsoLayer.playAnimation(LSOAnimationIn);
            }
            animationIn.duration = animationInDuration;
        }
    }

    public void setAnimationOutDuration(long animationOutDuration, boolean isPlay) {
        if (lsoLayer == null) return;
        this.animationOutDuration = animationOutDuration;
        if (LSOAnimationOut != null) {
            LSOAnimationOut.setDisplayDurationUs(animationOutDuration);
            if (isPlay) {
                lsoLayer.playAnimation(LSOAnimationOut);
            }
            animationOut.duration = animationOutDuration;
        }
    }

    /**
     * Applies only to the most recently added group animation, both on the SDK handle and on the
     * last record.
     */
    public void setAnimationGroupDuration(long animationGroupDuration, boolean isPlay) {
        this.animationGroupDuration = animationGroupDuration;
        if (LSOAnimationGroup == null || LSOAnimationGroup.size() == 0) {
            return;
        }
        LSOAnimationGroup.get(LSOAnimationGroup.size() - 1).setDisplayDurationUs(this.animationGroupDuration);
        if (isPlay) {
            lsoLayer.playAnimation(LSOAnimationGroup.get(LSOAnimationGroup.size() - 1));
        }
        animationGroups.get(animationGroups.size() - 1).duration = animationGroupDuration;
    }

    /**
     * These getters return -1 when there is no layer, whatever value was stored.
     */
    public long getAnimationInDuration() {
        if (lsoLayer == null) return -1;
        return animationInDuration;
    }

    public long getAnimationOutDuration() {
        if (lsoLayer == null) return -1;
        return animationOutDuration;
    }

    public long getAnimationGroupDuration() {
        if (lsoLayer == null) return -1;
        return animationGroupDuration;
    }

    public int getAnimationInIndex() {
        if (lsoLayer == null) return -1;
        return animationInIndex;
    }

    public void setAnimationInIndex(int animationInIndex) {
        this.animationInIndex = animationInIndex;
    }

    public int getAnimationOutIndex() {
        return animationOutIndex;
    }

    public void setAnimationOutIndex(int animationOutIndex) {
        this.animationOutIndex = animationOutIndex;
    }

    /**
     * Detaches every group handle from the layer, then empties both lists together.
     */
    public void removeAllGroupAnimation() {
        if (LSOAnimationGroup.size() != 0) {
            for (int i = 0; i < LSOAnimationGroup.size(); i++) {
                lsoLayer.removeAnimation(LSOAnimationGroup.get(i));
            }
        }
        LSOAnimationGroup.clear();
        animationGroups.clear();
    }

    /**
     * Clearing the handle means a later setLsoAnimationIn will not try to remove it again; the
     * record is reset to zeros.
     */
    public void removeAnimationIn() {
        if (lsoLayer == null) return;
        lsoLayer.removeAnimation(LSOAnimationIn);
        LSOAnimationIn = null;
        animationIn.duration = 0;
        animationIn.startTimeOfUs = 0;
        animationIn.pathIndex = 0;
    }

    public void removeAnimationOut() {
        if (lsoLayer == null) return;
        lsoLayer.removeAnimation(LSOAnimationOut);
        LSOAnimationOut = null;
        animationOut.duration = 0;
        animationOut.startTimeOfUs = 0;
        animationOut.pathIndex = 0;
    }

    public LSOLayer getLsoConcatVideoLayer() {
        if (lsoLayer == null) {
            return null;
        }
        return lsoLayer;
    }

    public LSOAnimation getLsoAnimationIn() {
        if (lsoLayer == null) return null;
        return LSOAnimationIn;
    }

    public LSOAnimation getLsoAnimationOut() {
        if (lsoLayer == null) return null;
        return LSOAnimationOut;
    }

    public List<LSOAnimation> getLsoAnimationGroup() {
        if (lsoLayer == null) return null;
        return LSOAnimationGroup;
    }

    /**
     * 获取当前图层所有关键帧的时间
     */
    public List<Long> getKeyFrameTimePoints() {
        List<Long> keyFrameList = new ArrayList<>();
        for (int i = 0; i < lsCoordinatePointLine.getCoordinatePointList().size(); i++) {
            keyFrameList.add(lsCoordinatePointLine.getCoordinatePointList().get(i).atTimeUs);
        }
        return keyFrameList;
    }

    //设置关键帧
    public void setKeyFrame(long currTimeUs) {
        // Records the layer's current position, opacity, rotation and scale as a keyframe at
        // currTimeUs, then runs findKeyFrame.
        setKeyFrame(currTimeUs, lsoLayer.getPositionX(),
                lsoLayer.getPositionY(),
                lsoLayer.getOpacityPercent(),
                lsoLayer.getRotation(),
                lsoLayer.getScaleWidth(),
                lsoLayer.getScaleHeight(),
                true);
    }

    /**
     * 设置关键帧
     */
    public void setKeyFrame(long currTimeUs, float positionX, float positionY, float opacityPercent, float rotation, float scaleWidth, float scaleHeight, boolean isAddKeyFrame) {
        // Success depends only on the coordinate line; the other three lines are written whether
        // or not that point was added.
        boolean keySetSuccess = lsCoordinatePointLine.addCoordinatePointAtTime(positionX, positionY, currTimeUs);
        lsOpacityLine.addOpacityValueAtTimeUs(opacityPercent, currTimeUs);
        lsRotationLine.addRotationValueAtTime(rotation, currTimeUs);
        lsScaleValueLine.addScaleValuePointAtTime(scaleWidth, scaleHeight, currTimeUs);
        // hasKeyFrame is set once any coordinate point exists, and only removeKeyFrame or
        // deleteAllKeyFrame clear it.
        if (lsCoordinatePointLine.getCoordinatePointList().size() != 0) {
            hasKeyFrame = true;
        }
        if (keySetSuccess) {
            if (onKeyFrameListener != null)
                onKeyFrameListener.OnKeyFrameAdd(lsCoordinatePointLine.findCoordinatePoint(currTimeUs), position, currTimeUs);
            // With isAddKeyFrame true, findKeyFrame marks the layer as on this keyframe and calls
            // the pass listener.
            if(isAddKeyFrame){
                findKeyFrame(currTimeUs);
            }
        }
    }

    /**
     * Returns nothing; it reads each line at currTimeUs and applies the values. Null position, -1
     * opacity or rotation, and scales of 0 or below are treated as no value and leave the layer as
     * it is.
     */
    public void getValueAtTimeUs(long currTimeUs) {
        float positionXY[] = lsCoordinatePointLine.getCoordinatePointAtTimeUs(currTimeUs);
        float opacityValue = lsOpacityLine.getOpacityValueAtTimeUs(currTimeUs);
        float rotateValue = lsRotationLine.getRotationValueAtTimeUs(currTimeUs);
        float scaleWidth = lsScaleValueLine.getScaleWidth(currTimeUs);
        float scaleHeight = lsScaleValueLine.getScaleHeight(currTimeUs);

        if(positionXY != null)
            lsoLayer.setPosition(positionXY[0],positionXY[1]);

        if(opacityValue != -1)
            lsoLayer.setOpacityPercent(opacityValue);

        if(rotateValue != -1) {
            // Rotation goes to both the touch angle and the layer rotation, so later touch input
            // starts from the same angle.
            lsoLayer.setTouchRotateAngle(rotateValue);
            lsoLayer.setRotation(rotateValue);
        }

        if (scaleWidth > 0 || scaleHeight > 0)
            lsoLayer.setScaledValue(scaleWidth,scaleHeight);

    }

    boolean hasKeyFrame = false;//是否存在关键帧
    boolean inKeyFrame = false;//是否位于关键帧
    /**
     * Time of the keyframe most recently matched by findKeyFrame.
     */
    private long lastTimeUs = 0;

    public boolean isHasKeyFrame() {
        return hasKeyFrame;
    }

    public void setInKeyFrame(boolean inKeyFrame) {
        this.inKeyFrame = inKeyFrame;
    }

    public boolean isInKeyFrame() {
        return inKeyFrame;
    }

    /**
     * 寻找当前时间点是否有关键帧的位置
     */
    public int findKeyFrame(long currTimeUs) {
        if (!hasKeyFrame) {
            inKeyFrame = false;
            return -1;
        }
        boolean isEffect = false;
        int index = lsCoordinatePointLine.findCoordinatePoint(currTimeUs);
        if (index == -1) {
            isEffect = false;
        } else {
            isEffect = true;
            lastTimeUs = lsCoordinatePointLine.getCoordinatePointList().get(index).atTimeUs;
        }
        if (isEffect && inKeyFrame) {
            if (onPassKeyFrameListener != null)
                onPassKeyFrameListener.OnPassKeyFrame(inKeyFrame, index, position);
        }
        if (isEffect && !inKeyFrame) {
            inKeyFrame = true;
            if (onPassKeyFrameListener != null)
                onPassKeyFrameListener.OnPassKeyFrame(true, index, position);
        }
        if (!isEffect && inKeyFrame) {
            inKeyFrame = false;
            if (onPassKeyFrameListener != null)
                onPassKeyFrameListener.OnPassKeyFrame(false, index, position);
        }
        return index;
    }

    /**
     * 删除关键帧
     */
    public void removeKeyFrame(int index) {
        // The index must be in range for the coordinate list; the other lines are assumed to be
        // the same length.
        if (hasKeyFrame && index != -1 && lsCoordinatePointLine.getCoordinatePointList().size() > index) {
            // The delete listener is called before removal so the point's time can still be read.
            if (onKeyFrameListener != null)
                onKeyFrameListener.OnKeyFrameDelete(index, position, lsCoordinatePointLine.getCoordinatePointList().get(index).atTimeUs);
            lsCoordinatePointLine.removePointAtTime(index);
            lsOpacityLine.removePointAtTime(index);
            lsRotationLine.removePointAtTime(index);
            lsScaleValueLine.removePointAtTime(index);
            if (onPassKeyFrameListener != null)
                onPassKeyFrameListener.OnPassKeyFrame(false, -1, -1);
            inKeyFrame = false;
        }
        // Runs even when the index was invalid. Once no points remain, the layer goes back to
        // defaults: rotation 0, full opacity, original scale, centred.
        if (lsCoordinatePointLine.getCoordinatePointList().size() == 0) {
            hasKeyFrame = false;
            lsoLayer.setRotation(0f);
            lsoLayer.setOpacityPercent(1f);
            lsoLayer.resetScaleSize();
            lsoLayer.setTouchRotateAngle(0f);
            lsoLayer.setPosition(LSOLayerPosition.CENTER);
        }
    }

    public void updateKeyFrame() {
        // Each line is given the current trimmed length; getDuration may also clear the clip
        // flags.
        lsCoordinatePointLine.update(getDuration());
        lsOpacityLine.update(getDuration());
        lsRotationLine.update(getDuration());
        lsScaleValueLine.update(getDuration());
    }

    /**
     * 删除全部关键帧
     */
    public void deleteAllKeyFrame() {
        // Nothing happens, and no listener is called, when there are no keyframes.
        if (lsCoordinatePointLine.getCoordinatePointList().size() != 0) {
            // The layer is reset to defaults and the lines updated with the current duration
            // before their points are cleared.
            lsoLayer.setRotation(0f);
            lsoLayer.setOpacityPercent(1f);
            lsoLayer.resetScaleSize();
            lsoLayer.setPosition(LSOLayerPosition.CENTER);
            lsoLayer.setTouchRotateAngle(0f);
            updateKeyFrame();
            lsCoordinatePointLine.removeAllPoint();
            lsOpacityLine.removeAllPoint();
            lsRotationLine.removeAllPoint();
            lsScaleValueLine.removeAllPoint();
            if (onKeyFrameListener != null)
                onKeyFrameListener.OnKeyFrameDeleteAll();
            hasKeyFrame = false;
            inKeyFrame = false;
        }
    }

    public void setOnPassKeyFrameListener(OnPassKeyFrameListener onPassKeyFrameListener) {
        this.onPassKeyFrameListener = onPassKeyFrameListener;
    }

    /**
     * Called by findKeyFrame and removeKeyFrame with the on-keyframe state, the keyframe index (-1
     * for none) and this layer's position.
     */
    public interface OnPassKeyFrameListener {
        void OnPassKeyFrame(boolean inKeyFrame, int keyFrameIndex, int position);
    }

    public void setOnKeyFrameListener(OnKeyFrameListener onKeyFrameListener) {
        this.onKeyFrameListener = onKeyFrameListener;
    }

    /**
     * Called when a coordinate point is added with its index and time, before a single point is
     * removed, or after all are cleared.
     */
    public interface OnKeyFrameListener {
        void OnKeyFrameAdd(int keyFrameIndex, int position, long timeUs);

        void OnKeyFrameDelete(int keyFrameIndex, int position, long timeUs);

        void OnKeyFrameDeleteAll();
    }

}
