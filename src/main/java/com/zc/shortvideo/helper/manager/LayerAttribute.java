/*
 * Plain package-visible holder: the adjustment multipliers, opacity and volume start at 1f, while
 * beauty, rotation, crop and cut values start at 0 and both flips start false.
 */
package com.zc.shortvideo.helper.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved attributes of one layer of an edit: order, source, adjustments, animations, transform,
 * flips, crop and cut range.
 */
public class LayerAttribute {
    int order;
    String path;
    int filterPosition;
    float brightnessPercent2X = 1f;
    float contrastFilterPercent2X = 1f;
    float saturationFilterPercent2X = 1f;
    float sharpFilterPercent2X = 1f;
    float whiteBalanceFilterPercent2X = 1f;
    float hueFilterPercent2X = 1f;
    float exposurePercent2X = 1f;
    float opacityPercent = 1f;
    float beauty;
    float volume = 1f;
    Animation animationIn;
    Animation animationOut;
    List<Animation> animationGroups = new ArrayList<>();
    float rotate;
    /**
     * Null until assigned; it is not created with the object.
     */
    float[] centerPosition;
    boolean hasHorizontalFlip;
    boolean hasVerticalFlip;
    boolean hasCropped;
    float cropLeft;
    float cropTop;
    float cropWidth;
    float cropHeight;
    long cutStartTimeUs;
    long cutEndTimeUs;

    /**
     * A timed animation entry, used for the in and out animations and in the group list.
     */
    public static class Animation {
        public long duration;
        public long startTimeOfUs;
        public int pathIndex;
    }
}
