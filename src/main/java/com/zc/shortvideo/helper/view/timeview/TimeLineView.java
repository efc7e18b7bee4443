/*
 * Draws the strips that TimeLinesManager holds and turns touches into selection, edge trimming and
 * long-press dragging. onMeasure splits the height into four rows, sizes bodies and handles from
 * that, and sets the horizontal limits half a screen in from each end. ACTION_DOWN either grabs a
 * handle of the checked strip or schedules a long press. ACTION_MOVE then trims, drags or hands
 * scrolling back to the parent. ACTION_UP reports the end of the gesture, recomputes limits,
 * treats short small touches as taps, and resets the per-gesture fields kept between events.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zz.ui.utils.MeasureUtil;

/**
 * 通过自己，封装TimeLine实现多个可裁剪的矩形布局，赋予其点击选中，长按拖动等功能
 */

public class TimeLineView extends View {

    /**
     * Static, so it is shared by every instance. The long-press runnable sets it, and up or cancel
     * clears it.
     */
    public static boolean longPressCheck;
    /**
     * Fixed 20 px tap threshold. It is separate from the system touch slop used to cancel a long
     * press.
     */
    private static final int TOUCH_SLOP = 20;
    long downTime;
    float lastX = 0;
    private boolean leftCheck;
    private boolean rightCheck;

    private Paint paint = new Paint();
    private TimeLinesManager timeLinesManager;
    /**
     * Index of the strip under the down point, or -1 when the point is outside every strip.
     */
    int calculatePosition = -1;
    float firstDownX = 0;
    float firstDownY = 0;
    /**
     * Stays true until movement cancels the long press or the long press fires; up and cancel set
     * it back.
     */
    boolean canLongPress = true;


    public TimeLineView(Context context) {
        super(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimeLinesManager(TimeLinesManager timeLinesManager) {
        this.timeLinesManager = timeLinesManager;
        // Triggers onMeasure again so the sizes and limits come from the new manager.
        requestLayout();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (timeLinesManager == null) {
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        MeasureSpec.getSize(widthMeasureSpec);
        // 可见高度分为四行
        int bodyHeight = (int) ((height - timeLinesManager.spaceY * 4) * 1.0f / 4);
        timeLinesManager.setBodyHeight(bodyHeight);
        timeLinesManager.setControlSize(bodyHeight - 10, 5);
        // The view takes the larger of its given height and the manager's total height, and the
        // manager's total height is raised to at least the view height.
        if (timeLinesManager.getTotalHeight() < height) {
            timeLinesManager.setTotalHeight(height);
            setMeasuredDimension(MeasureUtil.getScreenWidth(getContext()) + timeLinesManager.getTotalWidth(), height);
        } else {
            setMeasuredDimension(MeasureUtil.getScreenWidth(getContext()) + timeLinesManager.getTotalWidth(), timeLinesManager.getTotalHeight());
        }
        // Example: screen width 1080 and total width 3000 give a measured width of 4080, a default
        // left limit of 540 and a right limit of 3540. A left limit set earlier is applied again
        // instead of the default.
        if (timeLinesManager.getTotalWidth() != 0) {
            if (timeLinesManager.getEntiretyLeftLimit() == 0) {
                timeLinesManager.setEntiretyLeftLimit(MeasureUtil.getScreenWidth(getContext()) / 2, false);
            } else {
                timeLinesManager.setEntiretyLeftLimit(timeLinesManager.getEntiretyLeftLimit(),false);
            }
            timeLinesManager.setEntiretyRightLimit(timeLinesManager.getTotalWidth() + MeasureUtil.getScreenWidth(getContext()) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (timeLinesManager == null) {
            return;
        }
        timeLinesManager.drawTimeLines(canvas, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (timeLinesManager == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x1 = (int) event.getX();
                float y1 = (int) event.getY();
                downTime = System.currentTimeMillis();
                firstDownX = x1;
                firstDownY = y1;
                // Only the checked strip's handles are tested. The right test runs second, so a
                // point inside both handles ends as a right-edge trim. A handle hit drops the
                // pending long press and stops the parent from intercepting.
                if (timeLinesManager.isHasOneRectFCheck()) {
                    TimeLine checkTimeLine = timeLinesManager.getCheckTimeLineByPosition();
                    if (checkTimeLine != null && checkTimeLine.isChecked()) {
                        if (timeLinesManager.whetherInLeftControlByIndex(x1, y1, timeLinesManager.getCheckRectFPosition())) {
                            leftCheck = true;
                            rightCheck = false;
                            removeCallbacks(mLongPressRunnable);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (timeLinesManager.whetherInRightControlByIndex(x1, y1, timeLinesManager.getCheckRectFPosition())) {
                            rightCheck = true;
                            leftCheck = false;
                            removeCallbacks(mLongPressRunnable);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                calculatePosition = timeLinesManager.whetherInTimeLines(x1, y1);
                // A long press is scheduled only over a strip and away from its handles, after the
                // system long-press timeout.
                if (calculatePosition != -1 && !leftCheck && !rightCheck) {
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (leftCheck) {
                    // The delta is taken from the last processed x, so each move applies only the
                    // new distance.
                    int disX = (int) (event.getX() - lastX);
                    timeLinesManager.offsetLeft(disX);
                    lastX = (int) event.getX();
                    invalidate();
                } else if (rightCheck) {
                    int disX = (int) (event.getX() - lastX);
                    timeLinesManager.offsetRight(disX);
                    lastX = (int) event.getX();
                    invalidate();
                } else {
                    // The long press is cancelled when the finger moves past the slop on either
                    // axis, or when the touch started outside every strip. Control of scrolling
                    // then goes back to the parent.
                    if ((canLongPress && (Math.abs(firstDownX - event.getX()) >= ViewConfiguration.getTouchSlop() || Math.abs(firstDownY - event.getY()) >= ViewConfiguration.getTouchSlop())) || calculatePosition == -1) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        canLongPress = false;
                        removeCallbacks(mLongPressRunnable);
                    }
                    if (longPressCheck) {
                        // The horizontal delta is incremental, but the vertical one is measured
                        // from firstDownY. That origin moves only when a row change happens, so
                        // vertical drag adds up until it reaches a full row height.
                        float disX = event.getX() - lastX;
                        float disY = event.getY() - firstDownY;
                        if (calculatePosition != -1) {
                            if (timeLinesManager.offsetALl(disX, disY)) {
                                firstDownY = event.getY();
                            }
                            invalidate();
                        } else {
                            longPressCheck = false;
                        }
                        lastX = (int) event.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float dX = Math.abs(upX - firstDownX);
                float dY = Math.abs(upY - firstDownY);
                // After a trim or drag, changeStop is reported if a change listener exists and a
                // long-click stop is reported if a long-click listener exists. Limits are then
                // recomputed for the checked strip, or else for the touched one.
                if (rightCheck || leftCheck || longPressCheck) {
                    if (rightCheck || leftCheck) {
                        if (timeLinesManager.getOnTimeLineChangeListener() != null) {
                            timeLinesManager.changeStop();
                        }
                    }
                    if (longPressCheck) {
                        if (timeLinesManager.getOnTimeLineLongClickListener() != null) {
                            timeLinesManager.getOnTimeLineLongClickListener().onLongClickStop(timeLinesManager.getTimeLine(timeLinesManager.getLongpressIndex()));
                        }

                    }
                    if (timeLinesManager.getCheckRectFPosition() != -1) {
                        timeLinesManager.updateLimit(timeLinesManager.getCheckRectFPosition());
                    } else if (calculatePosition != -1) {
                        timeLinesManager.updateLimit(calculatePosition);
                    }
                }
                // A tap is under 200 ms, within 20 px on both axes and not on a handle. Tapping an
                // unchecked strip checks it, tapping the checked strip unchecks it, and tapping
                // outside every strip clears the selection.
                if (System.currentTimeMillis() - downTime < 200 && dX < TOUCH_SLOP && dY < TOUCH_SLOP && !leftCheck && !rightCheck) {
                    if (calculatePosition != -1 && timeLinesManager.whetherInTimeLinesByIndex(upX, upY, calculatePosition)) {
                        if (!timeLinesManager.getTimeLine(calculatePosition).isChecked()) {
                            timeLinesManager.setCheckBodyByIndex(calculatePosition, true);
                            if (timeLinesManager.getOnTimeLineClickListener() != null) {
                                timeLinesManager.getOnTimeLineClickListener().onClickTimeLine(timeLinesManager.getTimeLine(calculatePosition));
                            }
                            timeLinesManager.setCheck(calculatePosition, true);
                        } else {
                            if (timeLinesManager.getOnTimeLineClickListener() != null) {
                                timeLinesManager.getOnTimeLineClickListener().onCancelChecked(timeLinesManager.getTimeLine(calculatePosition));
                            }
                            timeLinesManager.clearCheck();
                        }
                    } else {
                        if (timeLinesManager.getOnTimeLineClickListener() != null) {
                            timeLinesManager.getOnTimeLineClickListener().onCancelChecked(timeLinesManager.getCheckTimeLineByPosition());
                        }
                        timeLinesManager.clearCheck();
                    }
                }
                // Clears every per-gesture field so the next ACTION_DOWN starts fresh;
                // ACTION_CANCEL does the same without the tap or stop handling.
                removeCallbacks(mLongPressRunnable);
                timeLinesManager.cleanLongPress();
                canLongPress = true;
                longPressCheck = false;
                leftCheck = false;
                rightCheck = false;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                timeLinesManager.cleanLongPress();
                canLongPress = true;
                longPressCheck = false;
                leftCheck = false;
                rightCheck = false;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true once a manager is set makes this view receive the rest of the gesture.
        return true;
    }

    /**
     * Runs on the UI thread after the long-press timeout. It puts the touched strip into
     * long-press mode, clears any selection and blocks another long press in the same gesture.
     */
    private Runnable mLongPressRunnable = new Runnable() {

        @Override
        public void run() {
            timeLinesManager.longpressStatus(calculatePosition);
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
            leftCheck = false;
            rightCheck = false;
            timeLinesManager.clearCheck();
            longPressCheck = true;
            canLongPress = false;
        }
    };
}
