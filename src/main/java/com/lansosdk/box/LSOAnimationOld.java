/*
 * Abstract timed effect: subclasses implement draw, setSize and release, while isInTimeRange
 * decides from the two public fields whether a given time falls inside the window.
 */
package com.lansosdk.box;

/**
 * Base of the older layer animations (LSOAdjustAnimation): one time window from startTimeUs
 * lasting durationUs, within which the subclass draws.
 */
public abstract class LSOAnimationOld {
    public long startTimeUs;
    public long durationUs;

    /** Draws the animation on the layer's texture at this time; returns the texture to use. */
    public abstract int draw(int inputTextureId, Layer parentLayer, long timeUs);

    /** Frees what draw built. */
    protected abstract void release();

    /** The layer's source size and the size it is drawn at. */
    protected abstract void setSize(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight);

    /** Whether the time lies in [startTimeUs, startTimeUs + durationUs). */
    public boolean isInTimeRange(long timeUs) {
        // The window is half-open: a start of 1,000,000 with a duration of 500,000 includes
        // 1,000,000 but not 1,500,000, and a duration of 0 matches no time.
        return timeUs >= startTimeUs && timeUs < startTimeUs + durationUs;
    }
}
