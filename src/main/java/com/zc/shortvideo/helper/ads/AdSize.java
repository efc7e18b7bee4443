/*
 * Mutable holder of a requested ad width and height; both fields are public and can be changed
 * after construction.
 */
package com.zc.shortvideo.helper.ads;

/**
 * Size an express ad is asked to render at (width in dp; height 0 lets the ad decide), passed to
 * NativeAdUtils.loadAd to override the page's default width.
 */
public class AdSize {
    public int width;
    public int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
