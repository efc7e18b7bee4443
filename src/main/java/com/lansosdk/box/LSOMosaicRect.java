/*
 * Stores a mosaic region's settings. The constructor takes the rectangle's size from
 * getDefaultRect (half the content's width and height) but its corner from the caller's x and y.
 * The setters only store values, and renderFrame and release do nothing with them.
 */
package com.lansosdk.box;

/**
 * A mosaic (pixelated) rectangle on a layer: its place, block size and on/off state. Drawing the
 * blocks is GPU work; without a renderer renderFrame passes the texture through.
 */
public class LSOMosaicRect {

    private final int contentWidth;
    private final int contentHeight;
    private final long durationUs;
    private LSORect rect;
    /**
     * Block width in pixels, 20 by default; getPixelWidth truncates, so 20.7 reads back as 20.
     */
    private float pixelWidth = 20f;
    private boolean enable = true;

    public LSOMosaicRect(int contentWidth, int contentHeight, float x, float y, long durationUs) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.durationUs = durationUs;
        LSORect rt = getDefaultRect(contentWidth, contentHeight);
        // Example: content of 1080x1920 at (100, 200) gives a 540x960 rectangle at (100, 200).
        this.rect = new LSORect(x, y, rt.width, rt.height);
    }

    /** A rectangle half the view's size, centred in it. */
    public static LSORect getDefaultRect(int width, int height) {
        // Quarter offsets centre the rectangle: 1080x1920 gives x 270, y 480, width 540 and height
        // 960.
        return new LSORect(width / 4f, height / 4f, width / 2f, height / 2f);
    }

    public int getPixelWidth() {
        return (int) pixelWidth;
    }

    public void setPixelWidth(float pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMosaicRect2(LSORect rect, float viewWidth, float viewHeight) {
        // Only the rectangle is kept; the view size arguments are not stored.
        this.rect = rect;
    }

    public int renderFrame(int width, int height, int texture, long timeUs) {
        return texture;
    }

    public void release() {
    }
}
