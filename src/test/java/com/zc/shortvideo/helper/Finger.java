package com.zc.shortvideo.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger's tap on what a screen shows: a touch at the centre of the shown view (a title, an
 * image), dispatched from its window's root, so it reaches whatever takes touches there.
 */
public final class Finger {

    private Finger() {
    }

    /** Taps the centre of what shows of the view, which must show on screen (not clipped away). */
    public static void tap(View shown) {
        Rect visible = new Rect();
        assertTrue("not shown: " + shown, shown.isShown() && shown.getGlobalVisibleRect(visible));
        View root = shown.getRootView();
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        float x = visible.exactCenterX() - rootAt[0];
        float y = visible.exactCenterY() - rootAt[1];
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
