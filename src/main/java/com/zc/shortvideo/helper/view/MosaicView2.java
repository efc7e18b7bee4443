/*
 * Draws a white outlined rectangle and lets a single-finger drag move it without ever leaving the
 * limit rect. Both rects are kept in view coordinates; only notifyMove converts them to
 * limit-relative values for the listener. Until setLimitRectF is called both rects are empty, so
 * no press can start a drag. A drag starts only when the press lands inside the rectangle, and
 * each accepted move redraws and reports.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay on the player with a mosaic rectangle the user drags inside a limit rect (the layer's
 * rect on screen). Each move reports the rectangle relative to the limit rect: its left and top,
 * then its width and height.
 */
public class MosaicView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF limitRectF = new RectF();
    private final RectF mosaicRectF = new RectF();
    private float lastX, lastY;
    private boolean dragging;
    private onMoveListener onMoveListener;

    public MosaicView2(Context context) {
        this(context, null);
    }

    public MosaicView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    public interface onMoveListener {
        void onMove(float startX, float startY, float finalX, float finalY);
    }

    public void setOnMoveListener(onMoveListener listener) {
        this.onMoveListener = listener;
        // Reports the current rectangle straight away, so a new listener starts with its position
        // and size.
        notifyMove();
    }

    /** The mosaic starts centred in the limit rect at a third of its size. */
    public void setLimitRectF(RectF rectF) {
        limitRectF.set(rectF);
        float w = rectF.width() / 3, h = rectF.height() / 3;
        // Example: a limit of (0, 0, 300, 600) gives w 100 and h 200, and a rectangle of (100,
        // 200, 200, 400).
        mosaicRectF.set(rectF.centerX() - w / 2, rectF.centerY() - h / 2, rectF.centerX() + w / 2, rectF.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mosaicRectF, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = mosaicRectF.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false when the press misses the rectangle declines the gesture, so the
                // view gets none of its later events.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // Clamps the step so each edge stays inside the limit: with a limit from x 0 to
                // 300 and the rectangle at 100 to 200, a dx of 150 becomes min(150, 100) = 100 and
                // the rectangle ends at 200 to 300.
                dx = Math.max(limitRectF.left - mosaicRectF.left, Math.min(dx, limitRectF.right - mosaicRectF.right));
                dy = Math.max(limitRectF.top - mosaicRectF.top, Math.min(dy, limitRectF.bottom - mosaicRectF.bottom));
                mosaicRectF.offset(dx, dy);
                invalidate();
                notifyMove();
                return true;
            // Any other action, including up and cancel, ends the drag.
            default:
                dragging = false;
                return true;
        }
    }

    private void notifyMove() {
        if (onMoveListener != null) {
            onMoveListener.onMove(mosaicRectF.left - limitRectF.left, mosaicRectF.top - limitRectF.top, mosaicRectF.width(), mosaicRectF.height());
        }
    }
}
