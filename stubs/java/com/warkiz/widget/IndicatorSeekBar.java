// Stand-in for IndicatorSeekBar, a seek bar library no registry serves: a horizontal bar with a
// float value between min and max, dragged by touch, showing the value above the thumb while
// dragged and reporting the drag to its OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {

    private float mMin = 0;
    private float mMax = 100;
    private float mProgress = 0;
    private boolean mTracking;
    private OnSeekChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Nothing is read from attrs, so a bar declared in XML always starts at min 0, max 100 and
     * progress 0. The library applies its own layout attributes instead.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * mDensity);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public void setMin(float min) {
        mMin = min;
        if (mMax < mMin) {
            mMax = mMin;
        }
        setProgress(mProgress);
    }

    public void setMax(float max) {
        mMax = Math.max(max, mMin);
        setProgress(mProgress);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return Math.round(mProgress * 10) / 10f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * mDensity);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float thumbRadius() {
        return 8 * mDensity;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float thumbX() {
        float fraction = mMax > mMin ? (mProgress - mMin) / (mMax - mMin) : 0;
        return trackLeft() + (trackRight() - trackLeft()) * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - thumbRadius() * 1.5f;
        float x = thumbX();
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(0xffd7d7d7);
        canvas.drawLine(trackLeft(), y, trackRight(), y, mPaint);
        mPaint.setColor(0xffff4a61);
        canvas.drawLine(trackLeft(), y, x, y, mPaint);
        canvas.drawCircle(x, y, thumbRadius(), mPaint);
        if (mTracking) {
            canvas.drawText(String.valueOf(getProgressFloat()), x, y - thumbRadius() * 1.5f, mPaint);
        }
    }

    private void seekTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width > 0 ? (x - trackLeft()) / width : 0;
        setProgress(mMin + (mMax - mMin) * Math.max(0, Math.min(1, fraction)));
        if (mListener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = getProgressFloat();
            params.fromUser = true;
            mListener.onSeeking(params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                invalidate();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }
}
