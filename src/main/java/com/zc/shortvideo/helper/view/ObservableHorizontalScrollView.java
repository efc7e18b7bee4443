/*
 * Wraps HorizontalScrollView to forward every scroll position change to one listener, tagged with
 * whether a finger was down or moving when it happened. The tag comes from the last touch action
 * seen. Scrolls that follow a lift, such as a fling, therefore report false. So do scrolls made
 * from code while no finger is down.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll and whether the user's finger made it; finger
 * scrolling can be switched off (setScroll(false)).
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {
    private OnScrollListener onScrollListener;
    private boolean scroll = true;
    private boolean touching;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollListener {
        void onScrollChanged(ObservableHorizontalScrollView view, int x, int y, int oldx, int oldy, boolean isUser);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the view never intercepts, so its children keep receiving the
        // touches.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scroll) {
            return false;
        }
        int action = ev.getActionMasked();
        // Set before super handles the event, so the scroll this move causes is already tagged as
        // the user's; up or cancel clears it.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, l, t, oldl, oldt, touching);
        }
    }
}
