/*
 * Keeps an ordered list of strokes, each a path with its own paint, and draws them in list order
 * so later strokes sit on top. In draw mode a press starts a stroke with the current colour and
 * width. Moves and the release extend the newest path with straight segments. Each stroke copies
 * the colour into its own paint, so a colour change affects only strokes started afterwards.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodle canvas over the video: in draw mode each stroke is kept as a path with its colour;
 * backPath() takes the last stroke back, clearAll() every stroke. Outside draw mode touches pass
 * through to the stickers below.
 */
public class TuYaView extends View {

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(int color, float width) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(width);
            paint.setColor(color);
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private boolean drawMode;
    private int paintColor = Color.RED;
    /**
     * Stroke width is 6 dp converted to pixels: at density 3 that is 18 px.
     */
    private final float paintWidth;

    public TuYaView(Context context) {
        this(context, null);
    }

    public TuYaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintWidth = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    /** A colour without alpha (the eraser's 0xFFFFFF) is drawn opaque. */
    public void setNewPaintColor(int color) {
        // Only colours whose alpha byte is zero get full alpha: 0x00FF0000 becomes 0xFFFF0000,
        // while 0x80FF0000 is kept as it is.
        paintColor = (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
    }

    public void backPath() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void clearAll() {
        strokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawMode) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(paintColor, paintWidth);
                stroke.path.moveTo(x, y);
                strokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Guards against a move arriving with no stroke in the list, such as after
                // clearAll during a gesture.
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(x, y);
                }
                break;
            default:
                break;
        }
        // Redraws after every action, even one that changes nothing.
        invalidate();
        return true;
    }
}
