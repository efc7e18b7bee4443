/*
 * Holds a parsed template's header values and, through AexJsonData, the image and text slot lists
 * that the parser fills. Durations are derived from the in and out frames.
 */
package com.lansosdk.aex;

import java.util.List;

/** An AE template read from its JSON: size, frame rate, in/out frames and its image and text slots. */
public class AexComposition extends AexJsonData {
    public final int width;
    public final int height;
    public final float frameRate;
    public final float inFrame;
    public final float outFrame;
    /** The render graph of the template; a stand-in without layers (no renderer on the JVM). */
    public final AexRenderContent content = new AexRenderContent();

    public AexComposition(int width, int height, float frameRate, float inFrame, float outFrame) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.inFrame = inFrame;
        this.outFrame = outFrame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public long getDurationUs() {
        // Example: in 0 and out 125 at 25 fps gives 125 * 1000000 / 25 = 5,000,000 us. A rate of 0
        // or less gives 0.
        return frameRate > 0 ? (long) ((outFrame - inFrame) * 1000000L / frameRate) : 0;
    }

    /** Template length in whole seconds. */
    public long getTemplateDuration() {
        // Integer division truncates, so a 5.9 s template reports 5.
        return getDurationUs() / 1000000L;
    }

    public List<LSOAexImage> getImageList() {
        // These are the same list objects that getImages and getTexts return, so a change made
        // through either one is seen by both.
        return images;
    }

    public List<LSOAexText> getTextList() {
        return texts;
    }

    public void release() {
    }
}
