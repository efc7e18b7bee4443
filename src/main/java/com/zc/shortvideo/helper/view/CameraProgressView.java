/*
 * Draws a recording indicator: a wide background ring whose transparency pulses while animating, a
 * filled inner disc, and a thin progress arc that grows clockwise from the top. The geometry is
 * rebuilt on each size change, and setProgress sets the arc's sweep. startAmim and stopAnim start
 * and cancel the pulse, which also stops when the view leaves the window.
 */
package com.zc.shortvideo.helper.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zc.shortvideo.helper.R;
import com.zz.utils.DPUtils;

public class CameraProgressView extends View {
    private Paint paint1; //背景色
    private Paint paint2; //内容颜色
    private Paint paint3; //进度条

    private int dp4;
    private int dp20;
    private RectF rectF;
    private RectF rectF2;
    private RectF rectF3;
    private int stopAngle;

    public CameraProgressView(Context context) {
        super(context);
        init();
    }

    public CameraProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        dp20 = DPUtils.dip2px(getContext(), 20);

        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setDither(true);
        paint1.setColor(getResources().getColor(R.color.video_progress_color));
        paint1.setStyle(Paint.Style.STROKE);
        // alpha still holds its initial 120 here, because field initializers run before the
        // constructor body calls init.
        paint1.setAlpha(alpha);
        paint1.setStrokeWidth(dp20);

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setDither(true);
        paint2.setColor(getResources().getColor(R.color.video_progress_color));
        paint2.setStyle(Paint.Style.FILL);

        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setDither(true);
        paint3.setColor(getResources().getColor(R.color.video_progress_color));
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(dp4);
        initRect();
    }

    private void initRect() {
        int w = getWidth();
        int h = getHeight();

        if (w > 0) {
            // The 20dp ring is inset by half its stroke, so its outer edge meets the view bounds
            // and it spans from 0 to 20dp in.
            rectF = new RectF(dp20 / 2, dp20 / 2, w - dp20 / 2, h - dp20 / 2);
            // The disc starts 24dp in, leaving a 4dp gap inside the background ring.
            rectF2 = new RectF(dp20 + dp4, dp20 + dp4, w - (dp20 + dp4), h - (dp20 + dp4));
            // The 4dp progress stroke, centered 18dp in, covers 16 to 20dp and so sits on the
            // inner edge of the background ring.
            rectF3 = new RectF(dp20 - dp4 / 2, dp20 - dp4 / 2, w - (dp20 - dp4 / 2), h - (dp20 - dp4 / 2));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectF != null) {
            canvas.drawArc(rectF, 0, 360, false, paint1);
            canvas.drawArc(rectF2, 0, 360, false, paint2);
            // A start angle of -90 puts the arc's start at the top; a positive sweep runs
            // clockwise.
            canvas.drawArc(rectF3, -90, stopAngle, false, paint3);
        }
    }

    public void setProgress(int maxProgress) {
        // Converts a percent to degrees with integer math: 25 gives 90 and 33 gives 118.
        stopAngle = 360 * maxProgress / 100;

        invalidate();
    }

    //透明度监听器
    private ValueAnimator valueAnimator;
    //alpha变化区间，透明度变化值相等时变化时间
    private static final int ALPHA_TIME = 600;
    private int alpha = 120;

    /**
     * Each call cancels the previous animator and creates a new one.
     */
    public void startAmim() {
        // Cancelling first keeps only one animator updating paint1.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animing = true;
        alpha = 120;

        // The animated value runs from 40 to -40, so alpha = 80 + value goes from 120 to 40 over
        // 600 ms and back again, repeating until cancelled.
        valueAnimator = ValueAnimator.ofInt(40, -40);
        valueAnimator.setDuration(ALPHA_TIME);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alphaStep = (int) animation.getAnimatedValue();
                alpha = 80 + alphaStep;
                paint1.setAlpha(alpha);
                invalidate();
            }
        });
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    private boolean animing;

    public void stopAnim() {
        animing = false;
        if (valueAnimator != null) {
            // Cancelling leaves paint1 at the last alpha it was given.
            valueAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }
}
