/*
 * A crop rectangle drawn over video, with everything outside it shaded. Layout, setRatio and a
 * first getCutArr call all run resetRect, which centres the largest allowed rectangle. A touch on
 * a corner resizes, a touch inside moves, and both keep the rectangle within the view. A fixed
 * ratio stays in force through every resize.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop rectangle laid over the player: dragged inside to move it, near a corner to resize it. With
 * a ratio (setRatio) the rectangle keeps that width / height; type 0 (ratio -1) is free.
 * getCutArr() gives {left, top, right, bottom} in this view's pixels.
 */
public class CutView extends View {
    /**
     * Both the grab distance around a corner and the smallest allowed width and height, in pixels.
     */
    private static final int MIN_SIZE = 40;

    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Any value at or below 0 means free; only positive values fix the proportion.
     */
    private float ratio = -1;
    /**
     * Set by the first resetRect. Until then the rect is all zeros, and getCutArr lays it out on
     * demand.
     */
    private boolean init;
    /** -1 none, 0 move, 1..4 corner left-top, right-top, right-bottom, left-bottom */
    private int touchMode = -1;
    private float lastX, lastY;

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4);
        shadePaint.setColor(0x88000000);
    }

    /**
     * @param type  CutSize type (0 free)
     * @param ratio width / height, -1 for a free rectangle
     */
    public void setRatio(int type, float ratio) {
        // Type 0 always means free, whatever ratio is passed with it.
        this.ratio = type == 0 ? -1 : ratio;
        // Before layout only the ratio is stored, and onSizeChanged lays out the rectangle later.
        if (getWidth() > 0) {
            resetRect(getWidth(), getHeight());
        }
        invalidate();
    }

    public float[] getCutArr() {
        // Before layout (width 0) the result is {0, 0, 0, 0}.
        if (!init && getWidth() > 0) {
            resetRect(getWidth(), getHeight());
        }
        return new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    /** The largest rectangle of the ratio (or the whole view when free), centred. */
    private void resetRect(int w, int h) {
        init = true;
        float width = w;
        float height = h;
        if (ratio > 0) {
            // The view is wider than the ratio, so the height is kept and the width shrinks;
            // otherwise the width is kept. For example, 1080 x 1920 with ratio 1 gives height 1080
            // and rect (0, 420, 1080, 1500).
            if (w / (float) h > ratio) {
                width = h * ratio;
            } else {
                height = w / ratio;
            }
        }
        rect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, which also prevents a division by zero in resetRect.
        if (w > 0 && h > 0) {
            resetRect(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path shade = new Path();
        // With EVEN_ODD the inner rectangle cancels the outer one, so only the area outside the
        // crop is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(rect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(rect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first, so a press near a corner resizes even though it is
                // also inside the rectangle.
                touchMode = corner(x, y);
                if (touchMode < 0 && rect.contains(x, y)) {
                    touchMode = 0;
                }
                lastX = x;
                lastY = y;
                // A press outside the rectangle and away from the corners returns false, so this
                // view gets no further events of that gesture.
                return touchMode >= 0;
            case MotionEvent.ACTION_MOVE:
                // The last position is updated before the move is applied, so each step uses only
                // the distance since the previous event.
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (touchMode == 0) {
                    // Clamped so that the rectangle stops at the view edges instead of leaving the
                    // view.
                    dx = Math.max(-rect.left, Math.min(dx, getWidth() - rect.right));
                    dy = Math.max(-rect.top, Math.min(dy, getHeight() - rect.bottom));
                    rect.offset(dx, dy);
                } else if (touchMode > 0) {
                    resize(x, y);
                }
                invalidate();
                return true;
            default:
                // Any other action, such as up or cancel, ends the gesture.
                touchMode = -1;
                return true;
        }
    }

    private int corner(float x, float y) {
        float slop = MIN_SIZE;
        // Numbered 1 to 4 in this order, matching touchMode; the first corner within reach wins.
        float[][] corners = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.right, rect.bottom}, {rect.left, rect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) {
                return i + 1;
            }
        }
        return -1;
    }

    /** Moves the held corner to x,y; the opposite corner stays. */
    private void resize(float x, float y) {
        x = Math.max(0, Math.min(x, getWidth()));
        y = Math.max(0, Math.min(y, getHeight()));
        // Corners 1 and 4 hold the right edge and corners 1 and 2 hold the bottom edge, so the
        // corner opposite the held one stays put.
        float fixX = touchMode == 1 || touchMode == 4 ? rect.right : rect.left;
        float fixY = touchMode == 1 || touchMode == 2 ? rect.bottom : rect.top;
        float w = Math.max(MIN_SIZE, Math.abs(x - fixX));
        float h = Math.max(MIN_SIZE, Math.abs(y - fixY));
        // With a ratio the height follows the width. For example, fixed corner (100, 100), finger
        // at (300, 180) and ratio 2 give w = 200 and h = 100, and the rect becomes (100, 100, 300,
        // 200).
        if (ratio > 0) {
            h = w / ratio;
        }
        float left = x < fixX ? fixX - w : fixX;
        float top = y < fixY ? fixY - h : fixY;
        // If the new rectangle would leave the view, this move is dropped whole and the rectangle
        // stays as it was.
        if (left < 0 || top < 0 || left + w > getWidth() || top + h > getHeight()) {
            return;
        }
        rect.set(left, top, left + w, top + h);
    }
}
