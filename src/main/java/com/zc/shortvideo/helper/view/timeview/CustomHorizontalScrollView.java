/*
 * Scrolls its content horizontally while keeping scrollX between a lower and an upper limit that
 * callers can set outright or shift by offsets, with the limit setters reporting to an
 * OnLimitChangeListener. Drags and flings run through an OverScroller whose progress computeScroll
 * turns into per-frame deltas, and dispatchScroll clamps each such delta to the limits.
 * Measurement reserves the top tenth of the height for a time ruler that dispatchDraw paints above
 * the children, with tick positions tied to the lower limit. An inflated cover view is kept as a
 * child but positioned by hand relative to the same limit, and taps on it are detected in
 * dispatchTouchEvent.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.manager.Constant;
import com.zc.shortvideo.helper.utils.TimeUtils;
import com.zz.ui.utils.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomHorizontalScrollView extends ViewGroup {
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private float lastX;
    private float lastY;
    /**
     * Lower and upper bounds for scrollX; the setters reject a lower bound at or above the upper
     * one and vice versa, and the drag and fling paths clamp to them.
     */
    private float minScrollDistance = 0;
    private float maxScrollDistance = 0;
    /**
     * One-shot flag set by setTotalWidth so the next onMeasure uses totalWidth directly; onMeasure
     * and onLayout both clear it.
     */
    private boolean noMeasureWidth = false;
    private int totalWidth = 0;
    private boolean showTextTime = true;
    private OnLimitChangeListener onLimitChangeListener;

    public void setShowTextTime(boolean showTextTime) {
        this.showTextTime = showTextTime;
        invalidate();
    }

    /**
     * Ignores non-positive widths. Scroll position changes only when the width shrinks: going from
     * 1000 to 600 moves scrollX 800 to 600 but resets scrollX 300 to 0. The new width also becomes
     * the upper limit, without notifying the listener.
     */
    public void setTotalWidth(int totalWidth) {
        if (totalWidth > 0) {
            if (totalWidth < this.totalWidth) {
                if (getScrollX() > totalWidth) {
                    setScrollX(totalWidth);
                } else {
                    setScrollX(0);
                }
            }
            this.totalWidth = totalWidth;
            maxScrollDistance = this.totalWidth;
            noMeasureWidth = true;
            requestLayout();
        }
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public float getMinScrollDistance() {
        return minScrollDistance;
    }

    public float getMaxScrollDistance() {
        return maxScrollDistance;
    }

    /**
     * Distances at or above the upper limit are ignored. The listener hears of a change, with seek
     * false, only if the value differs, but the cover view is repositioned and scrollX pulled up
     * to the new limit on every accepted call.
     */
    public void setMinScrollDistance(int distance) {
        if (distance >= maxScrollDistance) return;
        if (minScrollDistance != distance) {
            minScrollDistance = distance;
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onMinLimitChange(distance, false);
            }
        }
        addCoverViewOnLayout();
        if (getScrollX() < distance) {
            setScrollX(distance);
        }
    }

    /**
     * Mirrors the lower-limit setter: the listener is told only when the value changes, and
     * scrollX is pulled down when it lies past the new limit.
     */
    public void setMaxScrollDistance(int distance) {
        if (distance <= minScrollDistance) {
            Log.e(" setMaxScroll  Error  ", "setMaxScrollDistance :  最大边界值必须大于最小边界值");
            return;
        }
        if (maxScrollDistance != distance) {
            maxScrollDistance = distance;
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onMaxLimitChange(distance);
            }
        }
        if (getScrollX() > distance) {
            setScrollX(distance);
        }
    }

    public void scrollToMinScrollDistance() {
        setScrollX((int) minScrollDistance);
    }

    public void scrollToMaxScrollDistance() {
        setScrollX((int) maxScrollDistance);
    }

    /**
     * Shifts the lower limit by a relative amount. Example: limits 100 and 500, shift 50 and
     * scrollX 120 give limit 150 and scrollX 150, then the cover view moves and the listener gets
     * 150 with the caller's seek flag.
     */
    public void setMinScrollOffsetDistance(float distance, boolean seek) {
        if (minScrollDistance + distance >= maxScrollDistance) {
            Log.e("MinScrollOffset Error", "MinScrollDistance:  最小边界值必须小于最大边界值");
            return;
        }
        if (distance == 0) return;
        minScrollDistance += distance;
        if (getScrollX() < minScrollDistance) {
            scrollToMinScrollDistance();
        }
        addCoverViewOnLayout();
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onMinLimitChange(minScrollDistance, seek);
        }
    }

    /**
     * Mirrors the lower-limit shift for the upper limit; the cover view does not depend on this
     * limit, so it is not repositioned here.
     */
    public void setMaxScrollOffsetDistance(float distance) {
        if (maxScrollDistance + distance <= minScrollDistance) {
            Log.e("MaxScrollOffset Error", "MaxScrollDistance :  最大边界值必须大于最小边界值");
            return;
        }
        if (distance == 0) return;
        maxScrollDistance += distance;
        if (getScrollX() > maxScrollDistance) {
            scrollToMaxScrollDistance();
        }
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onMaxLimitChange(maxScrollDistance);
        }
    }

    private int touchSlop;
    /**
     * Inflated once in init and sized to a square of Constant.PERBITMAP_SIZE; onLayout skips
     * normal placement for it and addCoverViewOnLayout positions it instead.
     */
    View addCoverView;
    /**
     * Height of the ruler band at the top, a tenth of the measured height, used to offset children
     * and to size the ruler text and dots.
     */
    int marginTop;

    public CustomHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The scroller and its tracker are created only on the first call; the cover view is added as
     * a child here, so it exists before any measure pass.
     */
    private void init() {
        if (scroller == null) {
            scroller = new OverScroller(getContext());
            velocityTracker = VelocityTracker.obtain();
        }
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        addCoverView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_shade_image, this, false);
        ViewGroup.LayoutParams layoutParams = addCoverView.getLayoutParams();
        layoutParams.height = Constant.PERBITMAP_SIZE;
        layoutParams.width = Constant.PERBITMAP_SIZE;
        addCoverView.setLayoutParams(layoutParams);
        addView(addCoverView);
    }

    private void addCoverViewOnLayout() {
        // Places the cover view so its right edge sits half a bitmap left of screen centre plus
        // the lower limit. Example: screen 1080, limit 0, size 100 gives v = 540 + 0 - 50 - 100 =
        // 390, spanning 390 to 490.
        int v = (int) (MeasureUtil.getScreenWidth(getContext()) / 2 + (minScrollDistance) - Constant.PERBITMAP_SIZE / 2 - Constant.PERBITMAP_SIZE);
        addCoverView.layout(v, marginTop, v + Constant.PERBITMAP_SIZE, marginTop + Constant.PERBITMAP_SIZE);
    }

    public void setAddCoverViewIcon(String url) {
        if (addCoverView != null) {
            ImageView viewById = addCoverView.findViewById(R.id.text_shade_image_iv);
            Glide.with(getContext()).load(url).into(viewById);
        }
    }

    public void setAddCoverViewIcon(Bitmap url) {
        if (addCoverView != null) {
            ImageView viewById = addCoverView.findViewById(R.id.text_shade_image_iv);
            Glide.with(getContext()).load(url).into(viewById);
        }
    }


    public void hideAddCoverView() {
        if (addCoverView != null) {
            addCoverView.setVisibility(GONE);
        }
    }

    public View getAddCoverView() {
        return addCoverView;
    }

    /**
     * Compares the event's raw screen coordinates against the cover view's on-screen bounds;
     * returns false when the view is missing or not visible.
     */
    public boolean isClickAddCoverView(MotionEvent event) {
        if (addCoverView != null && addCoverView.getVisibility() == VISIBLE) {
            RectF rf = new RectF();
            int[] location = new int[2];
            addCoverView.getLocationOnScreen(location);
            rf.left = rf.left + location[0];
            rf.top = rf.top + location[1];
            rf.right = rf.right + location[0] + addCoverView.getWidth();
            rf.bottom = rf.bottom + location[1] + addCoverView.getHeight();
            return rf.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }

    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Tap state for the cover view, recorded on down and checked on up.
     */
    float downX;
    float downY;
    long lastTime;
    boolean isClick = false;


    /**
     * Detects a tap on the cover view without consuming anything: down starts it, moving beyond
     * touchSlop on either axis cancels it, and an up within 250 ms still inside the view calls its
     * click listener. The event always continues to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isClick = isClickAddCoverView(ev);
                lastTime = System.currentTimeMillis();
            // ACTION_DOWN falls through to this check; with unchanged coordinates it cannot clear
            // the flag.
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downX - ev.getX()) > touchSlop || Math.abs(downY - ev.getY()) > touchSlop) {
                    isClick = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isClick && (System.currentTimeMillis() - lastTime) < 250) {
                    if (isClickAddCoverView(ev)) {
                        addCoverView.callOnClick();
                        isClick = false;
                    }
                }
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    private float lastInterceptX;
    private float lastInterceptY;

    /**
     * On down, a running scroll animation is stopped, otherwise the tracker is fed. A move is
     * intercepted as soon as its horizontal change since the previous event exceeds the vertical
     * one; lastX is set so onTouchEvent measures its first delta from this point, and the
     * touch-scroll listener is told.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    return !scroller.isFinished();
                } else {
                    initOrResetVelocityTracker();
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = x - lastInterceptX;
                float offsetY = y - lastInterceptY;
                Math.abs(x - lastInterceptX);
                Math.abs(y - lastInterceptY);
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    lastX = x;
                    if (onTouchScrollListener != null) onTouchScrollListener.onTouchScroll();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Previous coordinates are updated only for events not intercepted above.
        lastInterceptX = x;
        lastInterceptY = y;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Scroller x already turned into scroll by computeScroll; the next frame's delta is measured
     * from it.
     */
    int lastScrollX = 0;

    /**
     * Feeds every event to the velocity tracker, re-obtaining it if ACTION_UP recycled it. A
     * positive deltaX, the finger moving right, lowers scrollX.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        initOrResetVelocityTracker();
        velocityTracker.addMovement(ev);
        int deltaX;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) scroller.abortAnimation();
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = (int) (ev.getX() - lastX);

                //在左侧或者在右侧，当手势向左侧或者右侧滑动不做适配
                if (getScrollX() == minScrollDistance && deltaX > 0) break;
                if (getScrollX() == maxScrollDistance && deltaX < 0) break;
                // Movement that would push past a limit snaps to it instead: with limits 0 and
                // 1000, scrollX 20 and deltaX 50 sets scrollX to 0.
                if (deltaX > 0 && getScrollX() - deltaX < minScrollDistance) {
                    setScrollX((int) minScrollDistance);
                    break;
                }
                if (deltaX < 0 && getScrollX() - deltaX > maxScrollDistance) {
                    setScrollX((int) maxScrollDistance);
                    break;
                }
                if (deltaX != 0) {
                    // Moves shorter than touchSlop scroll at once; longer ones are animated by the
                    // scroller, whose x grows by deltaX so computeScroll yields negative deltas
                    // and scrollX falls by the same total, matching scrollBy(-deltaX).
                    if (Math.abs(deltaX) < touchSlop) {
                        scrollBy(-deltaX, 0);
                    } else {
                        scroller.startScroll(scroller.getCurrX(), 0, deltaX, 0);
                        // Delta tracking starts from the point the animation was started at.
                        lastScrollX = scroller.getStartX();
                        invalidate();
                    }
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum; the tracker is
                // recycled before the fling starts.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                final float yVelocity = velocityTracker.getXVelocity();
                recycleVelocityTracker();
                fling(yVelocity);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Flings only above the system minimum velocity and with no scroller bounds; limits are
     * applied frame by frame in dispatchScroll. A positive speed raises the scroller x and so
     * lowers scrollX, the same direction as a drag.
     */
    private void fling(float speedX) {
        if (Math.abs(speedX) > mMinimumVelocity) {
            lastScrollX = scroller.getStartX();
            scroller.fling(scroller.getStartX(),
                    scroller.getCurrY(),
                    (int) speedX,
                    0,
                    Integer.MIN_VALUE,
                    Integer.MAX_VALUE,
                    0,
                    0);
        }
    }

    /**
     * Turns each scroller step into a delta of lastScrollX minus the current x, and keeps
     * invalidating until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int deltaX = lastScrollX - scroller.getCurrX();
            lastScrollX = scroller.getCurrX();
            dispatchScroll(deltaX);
            invalidate();
        }
    }

    /**
     * Any direct position change stops a running animation, so clamping at a limit in
     * dispatchScroll also ends a fling.
     */
    @Override
    public void setScrollX(int value) {
        super.setScrollX(value);
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * Example with limits 0 and 1000: scrollX 990 with delta 30 clamps to 1000, with delta 5 it
     * scrolls to 995.
     */
    private void dispatchScroll(int deltaX) {
        //左侧及右侧不能滑动
        if (getScrollX() == minScrollDistance && deltaX <= 0) return;
        if (getScrollX() == maxScrollDistance && deltaX > 0) return;
        if (getScrollX() + deltaX >= minScrollDistance && getScrollX() + deltaX <= maxScrollDistance) {
            scrollBy(deltaX, 0);
        } else {
            if (getScrollX() + deltaX > maxScrollDistance) {
                setScrollX((int) maxScrollDistance);
            } else if (getScrollX() + deltaX < minScrollDistance) {
                setScrollX((int) minScrollDistance);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSizeMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Children get an unspecified width and the height below the ruler band.
        int childMeasureWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childMeasureHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // 上边空出来10%的空间放时间轴的显示
        marginTop = (int) (height * 0.1f);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            measureChild(childAt, childMeasureWidth, MeasureSpec.makeMeasureSpec(height - marginTop, MeasureSpec.EXACTLY));
        }
        // childMaxWidth ends as the width of the last child other than the cover view.
        int childMaxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != addCoverView) {
                childMaxWidth = getChildAt(i).getMeasuredWidth();
                maxHeight = getChildAt(i).getMeasuredHeight();
            }
        }
        // After setTotalWidth, or once totalWidth is known, the view is as wide as the content
        // plus one screen width; this first branch also clears the one-shot flag.
        if (noMeasureWidth) {
            setMeasuredDimension(totalWidth + MeasureUtil.getScreenWidth(getContext()), height);
            noMeasureWidth = false;
            return;
        }
        if (totalWidth != 0) {
            setMeasuredDimension(totalWidth + MeasureUtil.getScreenWidth(getContext()), height);
            return;
        }
        // Otherwise the range comes from the content: a 3000 px child in a 1080 px view gives
        // totalWidth 1920, which also becomes the upper limit if none is set.
        totalWidth = Math.max(totalWidth, childMaxWidth - width);
        if (maxScrollDistance == 0) maxScrollDistance = totalWidth;
        setMeasuredDimension(totalWidth, height);
    }

    /**
     * Each ordinary child fills the view width from x 0, starting below the ruler band; the cover
     * view is placed by addCoverViewOnLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        noMeasureWidth = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == addCoverView) {
                addCoverViewOnLayout();
            } else {
                View childAt = getChildAt(i);
                childAt.layout(0, marginTop, r - l, b - t);
            }
        }
    }

    Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Painted after the children so the ruler lies on top. Ticks start at screen centre plus the
     * lower limit and step by half a bitmap, and centerCount is how many steps fit between the
     * limits: size 100 with limits 0 and 500 gives 10 steps, so 11 ticks 50 px apart. Each entry
     * in startTimes equal to a tick index adds 10 px before that tick, and the shift carries to
     * all later ticks.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showTextTime || startTimes.size() == 0) return;
        int centerX = MeasureUtil.getScreenWidth(getContext()) / 2;
        int startX =centerX;
        int centerCount = (int) ((1.0f * (maxScrollDistance - minScrollDistance) / (1.0f * Constant.PERBITMAP_SIZE / 2)));
        for (int i = 0; i <=centerCount; i++) {
            if (i!=0){
                for (int j = 0; j < startTimes.size(); j++) {
                    if (startTimes.get(j)==i){
                        startX+=10;
                    }
                }
            }
            drawTime(canvas, i, (int) (startX+minScrollDistance));
            startX+=Constant.PERBITMAP_SIZE/2;
        }
    }
    /**
     * Even indices get a label from TimeUtils.formatSecond(index / 2), centred on startX with its
     * text box centred at marginTop / 1.8; odd indices get a dot at the same height.
     */
    private void drawTime(Canvas canvas, int index, float startX) {
        if (index % 2 == 0) {
            String curTimeText = TimeUtils.formatSecond((int) (index * 0.5f));
            float measureText = paint.measureText(curTimeText);
            paint.setTextSize(marginTop * 0.5f);
            paint.setColor(Color.WHITE);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight=fontMetrics.bottom-fontMetrics.top;
            canvas.drawText(curTimeText, startX - measureText / 2, marginTop / 1.8f + textHeight / 2 - fontMetrics.bottom, paint);
        }else {
            canvas.drawCircle(startX,marginTop/1.8f,marginTop/9,paint);
        }
    }

    /**
     * Tick indices that receive extra spacing in dispatchDraw.
     */
    List<Integer> startTimes =new ArrayList<>();
    /**
     * Replaces the list and redraws; null clears it without requesting a redraw.
     */
    public void drawTimeText(List<Integer> pauseStartTimes) {
        if (pauseStartTimes==null){
            startTimes.clear();
            return;
        }
        if (startTimes!=null) startTimes.clear();
        startTimes.addAll(pauseStartTimes);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is obtained again on the next touch event.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * Steps through setScrollX, so each step also stops any running fling.
     */
    Runnable autoScroll =new Runnable() {
        @Override
        public void run() {
            // Moves 1 px about every 32 ms, and stops once scrollX reaches the max limit.
            if (getScrollX()>=maxScrollDistance) return;
            setScrollX(getScrollX()+1);
            postDelayed(autoScroll,32);
            invalidate();
        }
    };
    public void startAutoScroll(){
        post(autoScroll);
    }
    /**
     * onMinLimitChange carries seek false from setMinScrollDistance and the caller's flag from
     * setMinScrollOffsetDistance.
     */
    public interface OnLimitChangeListener {
        void onMaxLimitChange(float maxValue);

        void onMinLimitChange(float minValue, boolean seek);
    }

    public interface OnTouchScrollListener {
        void onTouchScroll();
    }

    private OnTouchScrollListener onTouchScrollListener;

    public void setOnTouchScrollListener(OnTouchScrollListener onTouchScrollListener) {
        this.onTouchScrollListener = onTouchScrollListener;
    }

    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }
}
