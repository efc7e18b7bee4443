/*
 * A crop-border image view. The border starts as the whole view (FREE) or the largest centred
 * square (SQUARE) and is reset on every size change or mode change. Touches either drag the
 * bottom-right corner to resize or move the whole border, and it is always kept inside the view.
 * Callers read the result as view-relative fractions, so it does not depend on the view's pixel
 * size.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image with a crop border over it; the border is dragged inside to move it and near its
 * bottom-right corner to resize it (in FREE mode any proportion, SQUARE keeps it square). The
 * border is read as fractions of the view (getCropBorder*Ratio).
 */
public class CropView extends ImageView {

    public enum CropModeEnum {
        FREE, SQUARE
    }

    /**
     * Also the touch distance, in pixels, within which the corner counts as grabbed.
     */
    private static final float MIN_SIZE = 40;
    private final RectF border = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as FREE, so the first border covers the whole view.
     */
    private CropModeEnum cropMode = CropModeEnum.FREE;
    /**
     * Decided once on ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean resizing;
    private float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    public void setCropMode(CropModeEnum mode) {
        cropMode = mode;
        // Before layout the width is 0, and onSizeChanged applies the mode once the size is known.
        if (getWidth() > 0) {
            resetBorder(getWidth(), getHeight());
        }
    }

    public float getCropBorderStartXRatio() {
        // Before layout the getters describe the whole image: start 0 and size 1.
        return getWidth() > 0 ? border.left / getWidth() : 0;
    }

    public float getCropBorderStartYRatio() {
        return getHeight() > 0 ? border.top / getHeight() : 0;
    }

    public float getCropBorderWidthRatio() {
        return getWidth() > 0 ? border.width() / getWidth() : 1;
    }

    public float getCropBorderHeightRatio() {
        return getHeight() > 0 ? border.height() / getHeight() : 1;
    }

    private void resetBorder(int w, int h) {
        // For example, w = 400 and h = 300 give size 300 and a SQUARE border of (50, 0, 350, 300).
        float size = Math.min(w, h);
        if (cropMode == CropModeEnum.SQUARE) {
            border.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        } else {
            border.set(0, 0, w, h);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change throws away the user's border and starts over.
        resetBorder(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(border, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both axes must be within 40 px of the bottom-right corner. Any other press,
                // inside the border or not, moves the border instead.
                resizing = Math.abs(x - border.right) < MIN_SIZE && Math.abs(y - border.bottom) < MIN_SIZE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // The right edge stays between 40 px past the left edge and the view's width;
                    // the bottom is clamped the same way.
                    float right = Math.max(border.left + MIN_SIZE, Math.min(x, getWidth()));
                    float bottom = Math.max(border.top + MIN_SIZE, Math.min(y, getHeight()));
                    if (cropMode == CropModeEnum.SQUARE) {
                        // The smaller of the two sides wins, so the square always stays within the
                        // clamped rectangle.
                        float size = Math.min(right - border.left, bottom - border.top);
                        right = border.left + size;
                        bottom = border.top + size;
                    }
                    border.right = right;
                    border.bottom = bottom;
                } else {
                    // The move is clamped so that the border stays fully inside. For example, with
                    // left = 10 a drag of -30 moves it only by -10.
                    float dx = Math.max(-border.left, Math.min(x - lastX, getWidth() - border.right));
                    float dy = Math.max(-border.top, Math.min(y - lastY, getHeight() - border.bottom));
                    border.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Updated after every event, including DOWN, so each MOVE uses the distance since the
        // previous event.
        lastX = x;
        lastY = y;
        // Always true, so this view receives the whole gesture.
        return true;
    }
}
