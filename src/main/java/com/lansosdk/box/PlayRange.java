/*
 * Holds start and end times in microseconds plus finished and restart flags; the constructor does
 * not store the render it is given.
 */
package com.lansosdk.box;

public class PlayRange {
    public long endUs;
    public boolean finished;
    public boolean restart;
    public long startUs;
    public PlayRange(LSOStickerPlayerRender render, long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
