/*
 * A LinearLayout that records where the last touch went down and where it lifted, in its own
 * coordinates, for code that holds the view to read later. It only observes events, and dispatch
 * to the children proceeds unchanged.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class AdViewGroup extends LinearLayout {
    /**
     * dx and dy change on every ACTION_DOWN. ux and uy keep the previous gesture's values until
     * its ACTION_UP, while pointer and cancel events change nothing.
     */
    public float dx;
    public float dy;
    public float ux;
    public float uy;

    public AdViewGroup(Context context) {
        super(context);
    }

    public AdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records touch-down and touch-up coordinates before the event reaches the children
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = ev.getX();
                dy = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                ux = ev.getX();
                uy = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
