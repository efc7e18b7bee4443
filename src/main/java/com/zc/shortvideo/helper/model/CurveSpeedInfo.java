/*
 * Pairs an int image reference with a title, both set by the constructor.
 */
package com.zc.shortvideo.helper.model;

public class CurveSpeedInfo {
    public int imageRes;
    public String title;

    public CurveSpeedInfo(int imageRes, String title) {
        this.imageRes = imageRes;
        this.title = title;
    }
}
