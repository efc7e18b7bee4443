/*
 * Holds a start and end time tied to an edit renderer; each new range starts active and not
 * paused.
 */
package com.lansosdk.box;

final class TimeRange {
    private LSOEditPlayerRender renderer;
    protected long endTime;
    protected boolean active;
    protected boolean paused;
    protected long startTime;

    TimeRange(LSOEditPlayerRender renderer, long startTime, long endTime) {
        this.renderer = renderer;
        this.startTime = startTime;
        this.endTime = endTime;
        this.active = true;
        this.paused = false;
    }
}
