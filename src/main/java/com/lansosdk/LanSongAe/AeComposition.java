/*
 * Stores the fixed header values of a mask animation and derives its length in frames and in
 * milliseconds from the in and out frames.
 */
package com.lansosdk.LanSongAe;

/** Size, frame rate and in/out frames of a mask animation JSON. */
public class AeComposition {
    public final int width;
    public final int height;
    public final float frameRate;
    public final float inFrame;
    public final float outFrame;

    public AeComposition(int width, int height, float frameRate, float inFrame, float outFrame) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.inFrame = inFrame;
        this.outFrame = outFrame;
    }

    public int getFrameCount() {
        return (int) (outFrame - inFrame);
    }

    public long getDurationMs() {
        // Example: in 0 and out 75 at 25 fps gives 75 * 1000 / 25 = 3000 ms. A zero or negative
        // rate gives 0 instead of dividing by it.
        return frameRate > 0 ? (long) ((outFrame - inFrame) * 1000 / frameRate) : 0;
    }
}
