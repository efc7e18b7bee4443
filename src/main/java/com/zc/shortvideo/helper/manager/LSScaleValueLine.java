/*
 * Stores width and height as one two-value keyframe, width at index 0 and height at index 1, and
 * reads each back through its own index.
 */
package com.zc.shortvideo.helper.manager;

/**
 * Scale keyframes (width and height) of a layer.
 */
public class LSScaleValueLine extends KeyValueLine {
    private float width;
    private float height;

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Returns false on an out-of-range time or when it replaced a nearby keyframe.
     */
    public boolean addScaleValuePointAtTime(float scaleWidth, float scaleHeight, long atTimeUs) {
        return add(atTimeUs, scaleWidth, scaleHeight);
    }

    /** The interpolated width, or -1 without keyframes. */
    public float getScaleWidth(long atTimeUs) {
        return valueAt(atTimeUs, 0);
    }

    /**
     * Index 1 of the pair; -1 without keyframes.
     */
    public float getScaleHeight(long atTimeUs) {
        return valueAt(atTimeUs, 1);
    }
}
