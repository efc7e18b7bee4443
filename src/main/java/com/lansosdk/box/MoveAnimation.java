/*
 * Holds the plain values of a timed move: a start time and a length in microseconds, plus integer
 * start and end positions.
 */
package com.lansosdk.box;

/**
 * Move of an old-style bitmap layer from (fromX, fromY) to (toX, toY) over durationUs.
 */
public class MoveAnimation {
    public long startTimeUs;
    public long durationUs;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;

    public MoveAnimation(long startTimeUs, long durationUs, int fromX, int fromY, int toX, int toY) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
