/*
 * Derives the position as a base position plus the nanoseconds elapsed since an anchor, and
 * rebases both whenever pause, seek, duration or looping changes, so no time already played is
 * lost.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The preview players' running time in microseconds: wall time (System.nanoTime) since start(),
 * frozen while paused and moved by seekTo. Past the duration it wraps to 0 when looping, else it
 * stays at the duration and sets ended until a seek or a longer duration moves it back.
 */
public class PlaybackClock {
    /**
     * Atomic so other threads can poll it without the clock's lock; every getCurrentTimeUs
     * refreshes it.
     */
    public final AtomicBoolean ended = new AtomicBoolean(false);
    /** 0 or less: no end. */
    private long durationUs;
    private boolean looping;
    private boolean paused;
    /** Position at anchorNs. */
    private long baseUs;
    private long anchorNs = System.nanoTime();

    /** Runs from 0 again; the paused state is kept. */
    public synchronized void start() {
        baseUs = 0;
        anchorNs = System.nanoTime();
        // Called for its side effect of refreshing ended, which would otherwise keep its old value
        // until the next read.
        getCurrentTimeUs();
    }

    public void reset() {
        start();
    }

    public synchronized long getCurrentTimeUs() {
        long now = System.nanoTime();
        // Elapsed nanoseconds become microseconds by dividing by 1000; for example, baseUs 2000000
        // plus 500000000 ns since the anchor gives 2500000.
        long t = paused ? baseUs : baseUs + (now - anchorNs) / 1000;
        if (durationUs > 0 && t >= durationUs) {
            if (looping) {
                // Looping rebases the clock on the wrapped time, so later reads count on from
                // there; for example, a duration of 3000000 and a t of 7200000 give 1200000.
                t %= durationUs;
                baseUs = t;
                anchorNs = now;
            } else {
                // Only the returned value is clamped; baseUs keeps counting internally until the
                // next rebase.
                t = durationUs;
            }
        }
        // Derived from the final t, so a looping clock never reports ended.
        ended.set(durationUs > 0 && !looping && t >= durationUs);
        return t;
    }

    public synchronized long getDurationUs() {
        return durationUs;
    }

    public synchronized void setPaused(boolean pause) {
        if (pause != paused) {
            // The position is read before paused flips, so the frozen or resumed time starts where
            // the clock really was.
            baseUs = getCurrentTimeUs();
            anchorNs = System.nanoTime();
            paused = pause;
        }
    }

    public synchronized void seekTo(long timeUs) {
        // A negative target is clamped to 0; a target past the duration is pinned to it, or
        // wrapped when looping, on the next read.
        baseUs = Math.max(0, timeUs);
        anchorNs = System.nanoTime();
        getCurrentTimeUs();
    }

    public synchronized void setDuration(long durationUs) {
        // The current position is kept across the change; after a longer duration is set, an ended
        // clock counts on from the old end.
        baseUs = getCurrentTimeUs();
        anchorNs = System.nanoTime();
        this.durationUs = durationUs;
        getCurrentTimeUs();
    }

    public synchronized void setLooping(boolean looping) {
        // Rebasing first means that switching looping off past the end pins the position at the
        // duration from this call on.
        baseUs = getCurrentTimeUs();
        anchorNs = System.nanoTime();
        this.looping = looping;
        getCurrentTimeUs();
    }
}
