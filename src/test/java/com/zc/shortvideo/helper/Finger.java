/*
 * Simulates a finger on a Robolectric screen. press walks up a view's parents, shifting and
 * clipping a rectangle to find the part that shows. It then sends a down and an up at that part's
 * centre through the top view and idles the main looper so the handlers run. longPress holds past
 * the system long-press timeout, reveal scrolls a view into sight, and layOut lays a window out at
 * the device's screen size so that views have sizes before any tap.
 */
package com.zc.shortvideo.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

/**
 * A finger's tap or long press on what a screen shows: a touch at the centre of the shown view (a
 * title, an image), dispatched from its window's root, so it reaches whatever takes touches there.
 */
public final class Finger {

    private Finger() {
    }

    /**
     * Taps the centre of what shows of the view, which must show with some area (not squeezed to
     * nothing, nor clipped away by a parent).
     */
    public static void tap(View shown) {
        press(shown, 0);
    }

    /** Holds a finger on the centre of what shows of the view past the long-press time, then lifts it. */
    public static void longPress(View shown) {
        // 100 ms beyond the timeout makes sure the long-press callback has fired before the finger
        // lifts.
        press(shown, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void press(View shown, long holdMillis) {
        assertTrue("not shown: " + shown, shown.isShown());
        // The rectangle starts in the view's own coordinates and is shifted into each parent's
        // coordinates in turn.
        Rect visible = new Rect(0, 0, shown.getWidth(), shown.getHeight());
        View root = shown;
        while (root.getParent() instanceof View) {
            View parent = (View) root.getParent();
            // getX and getY give the child's place in its parent including translation, and
            // subtracting the parent's scroll gives where it draws: a child at y 500 in a list
            // scrolled by 300 shows at y 200.
            visible.offset((int) root.getX() - parent.getScrollX(), (int) root.getY() - parent.getScrollY());
            // intersect clips the rectangle to the parent's bounds and answers false when nothing
            // is left, so a view scrolled or clipped fully away fails here.
            assertTrue("not shown: " + shown, visible.intersect(0, 0, parent.getWidth(), parent.getHeight()));
            root = parent;
        }
        // A view with no parent skips the loop, so a zero size of its own is caught here.
        assertTrue("no area shown: " + shown, !visible.isEmpty());
        float x = visible.exactCenterX();
        float y = visible.exactCenterY();
        // Both events carry the same down time, which makes them one gesture; the up is stamped 50
        // ms plus the hold later.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor moves the looper's fake clock forward, so delayed callbacks such as the
        // long-press check run.
        if (holdMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the up posted, such as the click, before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the screen until the view shows, as a finger would, and lays its window out again. */
    public static void reveal(View view) {
        // Passing true asks scrolling parents to jump without animation; the new scroll positions
        // show only after the layout that follows.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layOut(view.getRootView());
    }

    /** Lays the window's root out on the device's screen, as the screen shows it. */
    public static void layOut(View root) {
        DisplayMetrics screen = root.getResources().getDisplayMetrics();
        // EXACTLY specs force the root to the full screen size, whatever it asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }
}
