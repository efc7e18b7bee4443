/*
 * Stores one value per keyframe, at index 0, and reads it back interpolated.
 */
package com.zc.shortvideo.helper.manager;

/**
 * Rotation keyframes of a layer.
 */
public class LSRotationLine extends KeyValueLine {

    /**
     * False when the time is out of range or when a keyframe within 150,000 was replaced instead.
     */
    public boolean addRotationValueAtTime(float rotation, long atTimeUs) {
        return add(atTimeUs, rotation);
    }

    /** The interpolated rotation, or -1 without keyframes. */
    public float getRotationValueAtTimeUs(long atTimeUs) {
        return valueAt(atTimeUs, 0);
    }
}
