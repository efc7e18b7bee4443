/*
 * Converts layer-local time to file time within the cut range, tracks which loop pass it is in so
 * it can flag each wrap, and flags a pending seek whenever the range changes.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps a time measured from an audio layer's start to a time in its source file, inside the
 * cut range [startUs, endUs); -1 once past the range, unless looping wraps it round.
 */
public class SampleCursor {
    /**
     * Set whenever the loop pass changes, and only ever set here.
     */
    public final AtomicBoolean looped = new AtomicBoolean(false);
    /**
     * Set by every range change, and only ever set here.
     */
    public final AtomicBoolean seekPending = new AtomicBoolean(false);
    private long startUs;
    private long endUs;
    private boolean looping;
    private boolean muted;
    private long loopIndex;

    public SampleCursor(long totalUs) {
        // Starts with the whole source, from 0 to totalUs.
        this.endUs = totalUs;
    }

    public long getStartUs() {
        return startUs;
    }

    public long getEndUs() {
        return endUs;
    }

    public void setRange(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
        seekPending.set(true);
    }

    public void setTrimRange(long startUs, long endUs) {
        setRange(startUs, endUs);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long toTrackTimeUs(long localUs) {
        long length = endUs - startUs;
        // A negative local time, or an empty or inverted range, maps to no file time.
        if (localUs < 0 || length <= 0) {
            return -1;
        }
        if (looping) {
            // For example, a range of 1000000 to 3000000 and a local time of 5500000 give a length
            // of 2000000, pass 2 and a track time of 2500000.
            long index = localUs / length;
            // loopIndex starts at 0, so the first pass does not set looped; a jump back to an
            // earlier pass sets it too.
            if (index != loopIndex) {
                loopIndex = index;
                looped.set(true);
            }
            return startUs + localUs % length;
        }
        // Without looping the end is exclusive; for example, a local time equal to the length
        // returns -1.
        return localUs < length ? startUs + localUs : -1;
    }

    /** As toTrackTimeUs, and -1 while muted, so no file data is mixed. */
    public long getSourceTimeUs(long localUs) {
        return muted ? -1 : toTrackTimeUs(localUs);
    }
}
