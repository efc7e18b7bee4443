/*
 * Both ends are set together through setStartEnd; neither their order nor their bounds are
 * checked.
 */
package com.zc.shortvideo.helper.model;

/**
 * A character range [startPoint, endPoint] of a text (e.g. a part shown in bold).
 */
public class LineInfo {
    private int startPoint;
    private int endPoint;

    public void setStartEnd(int startPoint, int endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }
}
