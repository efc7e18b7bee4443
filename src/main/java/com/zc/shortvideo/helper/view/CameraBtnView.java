/*
 * Draws a round capture button: a semi-transparent outer ring and a filled disc inside it, both in
 * the video progress color. Both shapes are sized from the view's bounds each time its size
 * changes.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zc.shortvideo.helper.R;
import com.zz.utils.DPUtils;

public class CameraBtnView extends View {
    private Paint paint;
    private Paint paint2;

    private int dp4;
    private RectF rectF;
    private RectF rectF2;
    private int dp16;

    public CameraBtnView(Context context) {
        super(context);
        init();
    }

    public CameraBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initRect();
    }

    private void init() {
        dp4 = DPUtils.dip2px(getContext(), 4);
        dp16 = DPUtils.dip2px(getContext(), 16);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.video_progress_color));
        paint.setStyle(Paint.Style.STROKE);
        // Alpha 125 of 255 makes the ring roughly half transparent, while the disc keeps the
        // color's own alpha.
        paint.setAlpha(125);
        paint.setStrokeWidth(dp4);

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setDither(true);
        paint2.setColor(getResources().getColor(R.color.video_progress_color));
        paint2.setStyle(Paint.Style.FILL);


        // At construction the width is still 0, so no rects are made; onSizeChanged builds them
        // once the view has a size.
        initRect();
    }

    private void initRect() {
        int w = getWidth();
        int h = getHeight();

        if (w > 0) {
            // Insetting by half the 4dp stroke keeps the whole ring inside the view, since a
            // stroke is centered on its path.
            rectF = new RectF(dp4 / 2, dp4 / 2, w - dp4 / 2, h - dp4 / 2);
            // The disc is inset 8dp, leaving a 4dp gap inside the ring's inner edge.
            rectF2 = new RectF(dp16 / 2, dp16 / 2, w - dp16 / 2, h - dp16 / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the view has been given a size.
        if (rectF != null) {
            canvas.drawArc(rectF, 0, 360, false, paint);
            canvas.drawArc(rectF2, 0, 360, false, paint2);
        }
    }
}
