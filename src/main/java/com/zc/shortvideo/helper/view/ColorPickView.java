/*
 * Paints a single row of equal square colour swatches on a translucent grey backdrop and marks the
 * selected swatch with a circle in its own colour. Each draw recomputes the swatch size from the
 * view width. Hit rectangles are cached on the first draw after setColors or a size change. A
 * touch-down inside a cached rectangle reports that index and colour to the listener and makes it
 * the selected swatch.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ColorPickView extends View {
    private Paint paint = new Paint();
    /**
     * Side length of each square swatch, recomputed in every onDraw; 30 is only the initial value.
     */
    private int width = 30;
    private int[] colors = new int[]{};
    /**
     * Left and top margin in pixels; the same value is used as the right margin when dividing the
     * width.
     */
    int startX = 15;
    int startY = 15;
    private ArrayList<Rect> rects = new ArrayList<Rect>();
    private boolean isFirst = true;
    /**
     * Index into colors of the marked swatch, -1 for none; the default 0 marks the first swatch
     * once colours are set.
     */
    private int checkColor = 0;

    public ColorPickView(Context context) {
        super(context);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clearing rects and setting isFirst makes the next draw record hit areas for the new array.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        rects.clear();
        isFirst = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rects.clear();
        isFirst = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (colors.length == 0) {
            return;
        }
        // Integer division: a width of 332 with 5 colours gives (332 - 30) / 5 = 60, and the 2
        // leftover pixels stay unused at the right.
        width = (getWidth() - startX - startX) / colors.length;

        paint.setColor(Color.parseColor("#50CCCCCC"));
        // The backdrop extends 5 px past the swatch row on each side.
        canvas.drawRect(startX - 5, startY - 5, startX + colors.length * width + 5, startY + width + 5, paint);

        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(startX + i * width, startY, startX + (i + 1) * width, startY + width, paint);
            // The hit rectangles are recorded on the first draw after setColors or a size change,
            // so touches follow the current layout.
            if (isFirst) {
                Rect rect = new Rect(startX + i * width, startY, startX + (i + 1) * width, startY + width);
                rects.add(rect);
            }
        }
        isFirst = false;
        // checkColor must be a valid index into colors here, because it indexes both rects and
        // colors.
        if (checkColor != -1) {
            Rect rect = rects.get(checkColor);
            float x = (rect.left + rect.right) / 2;
            float y = (rect.bottom + rect.top) / 2;
            paint.setColor(Color.parseColor("#50CCCCCC"));
            // Both circles share one radius, half a swatch plus 10 px. The swatch-coloured circle
            // is painted over the grey one, so the marker is wider than the swatch.
            canvas.drawCircle(x, y, width / 2 + 10, paint);
            paint.setColor(colors[checkColor]);
            canvas.drawCircle(x, y, width / 2 + 10, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is hit-tested; the listener is told before the marker moves to the
        // touched swatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            for (int i = 0; i < rects.size(); i++) {
                if (rects.get(i).contains((int) x, (int) y)) {
                    if (this.onClickColorListener != null) {
                        this.onClickColorListener.onClickColor(i, colors[i]);
                    }
                    checkColor = i;
                    invalidate();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The argument is an index into colors, or -1 for no marker, not a colour value.
     */
    public void setCheckColor(int color) {
        checkColor = color;
        invalidate();
    }

    public interface onClickColorListener {
        void onClickColor(int position, int color);
    }

    private onClickColorListener onClickColorListener;

    public void setOnClickColorListener(onClickColorListener onClickColorListener) {
        this.onClickColorListener = onClickColorListener;
    }
}
