/*
 * A loading indicator drawn entirely from its own size. Three dots sit in a row around the centre,
 * each raised by its own offset, and a thin bar along the bottom fills in proportion to progress.
 * Every setter stores its value and calls invalidate, and the animation drives the offsets from
 * outside.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A task's loading mark: three dots in a row, each lifted by its own animated offset
 * (setFirstDotOffset, setSecondDotOffset, setThirdDotOffset, px), over a bar filled to the
 * task's progress (0..100).
 */
public class CustomCircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Offsets for the first, second and third dot, in pixels and upwards; they start at 0.
     */
    private final float[] offsets = new float[3];
    private int progress;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFirstDotOffset(float offset) {
        offsets[0] = offset;
        invalidate();
    }

    public void setSecondDotOffset(float offset) {
        offsets[1] = offset;
        invalidate();
    }

    public void setThirdDotOffset(float offset) {
        offsets[2] = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is a tenth of the height. For example, a height of 100 gives radius 10.
        float radius = getHeight() / 10f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < offsets.length; i++) {
            // Dots sit 3 radii apart around the centre: for i = 0, 1, 2 at cx - 30, cx and cx + 30
            // when the radius is 10.
            canvas.drawCircle(getWidth() / 2f + (i - 1) * radius * 3, cy - offsets[i], radius, paint);
        }
        // The bar is half a radius tall. progress 50 fills half of the width, and the value is
        // used as given.
        canvas.drawRect(0, getHeight() - radius / 2, getWidth() * progress / 100f, getHeight(), paint);
    }
}
