/*
 * Moves itself by adding each finger step to its translation, and reports each press, move and
 * release to an optional OnTouchListener. Positions are read in raw screen coordinates because the
 * view's own coordinates shift as it moves under the finger. The limit check tests the finger's
 * raw position, not the view's bounds, and fires a limits callback only when the in or out state
 * changes. The nested OnTouchListener has its own setter, which overloads View.setOnTouchListener
 * rather than replacing it.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Sticker (image or rendered text) that follows the finger. A finger beyond the limits
 * (setLimitsX / setLimitsY, in screen pixels) reports OnOutLimits, back inside OnInnerLimits;
 * isOutLimits() tells the caller on release whether to drop the sticker.
 */
public class TouchView extends ImageView {

    public interface OnLimitsListener {
        void OnOutLimits(float x, float y);

        void OnInnerLimits(float x, float y);
    }

    public interface OnTouchListener {
        void onMove(TouchView view, MotionEvent event);

        void onDown(TouchView view, MotionEvent event);

        void onUp(TouchView view, MotionEvent event);
    }

    /**
     * Limits default to 0 up to Integer.MAX_VALUE, so without the setters only a negative raw
     * position counts as outside.
     */
    private int minX, maxX = Integer.MAX_VALUE, minY, maxY = Integer.MAX_VALUE;
    private boolean outLimits;
    private float lastRawX, lastRawY;
    private OnLimitsListener onLimitsListener;
    private OnTouchListener onTouchListener;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitsX(int min, int max) {
        minX = min;
        maxX = max;
    }

    public void setLimitsY(int min, int max) {
        minY = min;
        maxY = max;
    }

    public void setOnLimitsListener(OnLimitsListener listener) {
        onLimitsListener = listener;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }

    public boolean isOutLimits() {
        return outLimits;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = rawX;
                lastRawY = rawY;
                // Each gesture starts inside, so the first move outside always reports
                // OnOutLimits.
                outLimits = false;
                if (onTouchListener != null) {
                    onTouchListener.onDown(this, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + rawX - lastRawX);
                setTranslationY(getTranslationY() + rawY - lastRawY);
                lastRawX = rawX;
                lastRawY = rawY;
                boolean out = rawX < minX || rawX > maxX || rawY < minY || rawY > maxY;
                // Example: with setLimitsX(0, 1080), a move to raw x 1100 reports OnOutLimits
                // once; later moves beyond 1080 stay silent until the finger comes back inside.
                if (out != outLimits && onLimitsListener != null) {
                    if (out) {
                        onLimitsListener.OnOutLimits(rawX, rawY);
                    } else {
                        onLimitsListener.OnInnerLimits(rawX, rawY);
                    }
                }
                outLimits = out;
                if (onTouchListener != null) {
                    onTouchListener.onMove(this, event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchListener != null) {
                    onTouchListener.onUp(this, event);
                }
                break;
            default:
                break;
        }
        // Consuming every action, including the down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
