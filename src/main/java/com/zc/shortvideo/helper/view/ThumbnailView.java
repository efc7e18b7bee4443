/*
 * Keeps two x positions and draws them as a frame, with vertical sides and top and bottom edges. A
 * press moves whichever side it lands nearer to. Touch handling is off until
 * setScrollEnable(true), and while it is off touches go unconsumed. The right position starts as a
 * sentinel, so getRightInterval follows the view's width until the right side is first dragged.
 * Every move redraws and sends the width and both positions, and the end of a gesture clears the
 * selection and sends onScrollStateChange.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim frame over a thumbnail strip: a left and a right handle the user drags. The intervals are
 * the handles' x positions in the view (left from 0, right up to the width); every move reports
 * (width, left, right), and the end of a drag reports onScrollStateChange.
 */
public class ThumbnailView extends View {
    /**
     * Smallest gap, in pixels, kept between the two sides when either is dragged.
     */
    private static final float HANDLE = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float leftInterval;
    /**
     * Negative means the right side has not been dragged yet and sits at the view's width.
     */
    private float rightInterval = -1;
    private int dragging; // 0 none, 1 left, 2 right
    private boolean scrollEnable;
    private OnScrollBorderListener onScrollBorderListener;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
    }

    public interface OnScrollBorderListener {
        void OnScrollBorder(float w, float start, float end);

        void onScrollStateChange();
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.onScrollBorderListener = listener;
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
    }

    public float getLeftInterval() {
        return leftInterval;
    }

    public float getRightInterval() {
        return rightInterval < 0 ? getWidth() : rightInterval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getRightInterval();
        canvas.drawLine(leftInterval, 0, leftInterval, getHeight(), paint);
        canvas.drawLine(r, 0, r, getHeight(), paint);
        canvas.drawLine(leftInterval, 0, r, 0, paint);
        canvas.drawLine(leftInterval, getHeight(), r, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer side is picked, and ties go to the left: with sides at 100 and 500, a
                // press at 300 moves the left one.
                dragging = Math.abs(x - leftInterval) <= Math.abs(x - getRightInterval()) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // Example: with width 600 and the right side unmoved, a drag to x 590 leaves
                    // the left side at min(590, 570) = 570, and a negative x gives 0.
                    leftInterval = Math.max(0, Math.min(x, getRightInterval() - HANDLE));
                } else if (dragging == 2) {
                    rightInterval = Math.min(getWidth(), Math.max(x, leftInterval + HANDLE));
                }
                invalidate();
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.OnScrollBorder(getWidth(), leftInterval, getRightInterval());
                }
                return true;
            default:
                dragging = 0;
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.onScrollStateChange();
                }
                return true;
        }
    }
}
