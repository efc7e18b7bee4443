/*
 * Drives the highlight with a self-reposting Runnable on a main-thread Handler: each run advances
 * currentIndex by one, and once tryToStop has set a target it counts stepsLeft down, lengthening
 * the delay over the last lap until the count hits zero. select marks the child as selected and
 * invalidates, and dispatchDraw strokes a rounded yellow frame inside the current cell. Items must
 * be set before startGame, which refuses an empty panel; detaching cancels the run without telling
 * the listener.
 */
package com.zc.shortvideo.helper.luck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;

import java.util.List;

/**
 * Lottery panel: the prize items sit clockwise round the edge of a 3x3 grid (the middle cell is
 * left to the draw button). startGame() moves the highlight from cell to cell; tryToStop(index)
 * slows it down and stops it on that item, then tells the listener. The highlighted cell is the
 * selected child.
 */
public class LuckyMonkeyPanelView extends ViewGroup {

    /** grid cell (row, column) of each item, clockwise from the top left */
    private static final int[][] CELLS = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {1, 0}};
    /**
     * Step delays in milliseconds: a spin starts at FAST and never slows past SLOW.
     */
    private static final int FAST = 60;
    private static final int SLOW = 400;

    /**
     * Main looper, so steps run on the UI thread whichever thread starts the game.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int currentIndex = 0;
    /**
     * -1 means no target yet; step counts down only once it is 0 or more.
     */
    private int stopIndex = -1;
    private int stepsLeft;
    /**
     * Reset to FAST by startGame and grown only during the final lap.
     */
    private int delay = FAST;
    private boolean running;
    private LuckyMonkeyAnimationListener listener;

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroup sets the will-not-draw flag by default; this clears it.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        // 3 dp stroke; dispatchDraw also uses it as the frame's inset and as a third of its corner
        // radius.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        paint.setColor(Color.YELLOW);
    }

    public void setLuckItems(List<LuckItem> items) {
        removeAllViews();
        // At most 8 items are shown, one per CELLS entry; extra items are ignored.
        for (int i = 0; i < items.size() && i < CELLS.length; i++) {
            LuckItem item = items.get(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(item.name);
            cell.setTextColor(getResources().getColor(R.color.primary_textcolor));
            cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            addView(cell);
        }
        // Re-applies the highlight to the old index; if fewer items now exist, no child is
        // selected and dispatchDraw draws no frame.
        select(currentIndex);
    }

    public boolean isGameRunning() {
        return running;
    }

    public void setGameListener(LuckyMonkeyAnimationListener listener) {
        this.listener = listener;
    }

    public void startGame() {
        // A second start while running is ignored, as is a start with no items.
        if (running || getChildCount() == 0) {
            return;
        }
        running = true;
        // Clears any earlier target so the new spin runs until tryToStop.
        stopIndex = -1;
        delay = FAST;
        handler.postDelayed(step, delay);
    }

    /** Stops on item index after at least one more lap, slowing down on the way. */
    public void tryToStop(int index) {
        int count = getChildCount();
        if (!running || count == 0) {
            return;
        }
        // Wraps the index into range, e.g. 10 with 8 items targets 2.
        stopIndex = index % count;
        // One full lap plus the distance ahead: with 8 items, currentIndex 5 and target 2 that is
        // 8 + (2 - 5 + 8) % 8 = 13 steps, and (5 + 13) % 8 = 2.
        stepsLeft = count + (stopIndex - currentIndex + count) % count;
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int count = getChildCount();
            // Stops reposting once the game has ended or the items were removed.
            if (!running || count == 0) {
                return;
            }
            select((currentIndex + 1) % count);
            if (stopIndex >= 0) {
                stepsLeft--;
                // The step that brings stepsLeft to 0 has just selected the target, so running is
                // cleared and the listener told without posting again.
                if (stepsLeft <= 0) {
                    running = false;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    return;
                }
                // the last lap slows down step by step
                if (stepsLeft < count) {
                    // Each step of the last lap adds (SLOW - FAST) / count ms; with 8 items that
                    // is 42, so the waits before the last seven steps grow from 102 to 354 ms.
                    delay = Math.min(SLOW, delay + (SLOW - FAST) / count);
                }
            }
            handler.postDelayed(this, delay);
        }
    };

    private void select(int index) {
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        // Redraws so dispatchDraw moves the frame to the new cell.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified height, as inside a scroll view, makes the panel square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        // Every child is forced to an equal square a third of the smaller side.
        int side = Math.min(width, height) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = Math.min(r - l, b - t) / 3;
        // Centres the 3x3 block: in a 900 x 1000 panel each side is 300, left is 0 and top is 50.
        int left = (r - l - side * 3) / 2;
        int top = (b - t - side * 3) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            int x = left + CELLS[i][1] * side;
            int y = top + CELLS[i][0] * side;
            getChildAt(i).layout(x, y, x + side, y + side);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Guards against an index left over from a longer list.
        if (currentIndex < getChildCount()) {
            View cell = getChildAt(currentIndex);
            // Insetting by the stroke width keeps the whole frame inside the cell.
            float inset = paint.getStrokeWidth();
            rect.set(cell.getLeft() + inset, cell.getTop() + inset, cell.getRight() - inset, cell.getBottom() - inset);
            canvas.drawRoundRect(rect, inset * 3, inset * 3, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending step so the Runnable stops running on a detached view; the listener is
        // not called.
        handler.removeCallbacks(step);
        running = false;
    }

    /**
     * Called only after tryToStop, once the highlight has stopped on the target.
     */
    public interface LuckyMonkeyAnimationListener {
        void onAnimationEnd();
    }
}
