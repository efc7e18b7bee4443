package com.lansosdk.LanSongAe;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Stand-in for the engine's mask animation renderer: keeps the composition and frame, draws only the background bitmap. */
public class AeDrawable {
    private final String path;
    private AeComposition composition;
    private Bitmap background;
    private int frame;

    public AeDrawable(String path) {
        this.path = path;
    }

    public void setComposition(AeComposition composition) {
        this.composition = composition;
    }

    public int getCompositionWidth() {
        return composition == null ? 0 : composition.width;
    }

    public int getCompositionHeight() {
        return composition == null ? 0 : composition.height;
    }

    public int getFrameCount() {
        return composition == null ? 0 : composition.getFrameCount();
    }

    public long getDurationMs() {
        return composition == null ? 0 : composition.getDurationMs();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        background = bitmap;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return frame;
    }

    public void draw(Canvas canvas) {
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, 0, 0, null);
        }
    }

    public void recycle() {
        background = null;
    }
}
