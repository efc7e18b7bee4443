/*
 * Custom view that draws a timeline of thumbnail strips and turns touches into taps and trim
 * drags, handing layout, drawing and hit tests to a ThumbnailsManager. onMeasure sizes the view
 * from the manager's totals. onDraw layers strips, selection, transition icons and key frames in
 * that order. onTouchEvent follows one gesture across down, move and up through the fields those
 * cases share. Nothing is measured, drawn or handled until setThumbnailsManager supplies the
 * manager.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ThumbnailsView extends View {

    private Paint paint = new Paint();

    private ThumbnailsManager thumbnailsManager;

    private int screenWidth = 0;

    boolean click = false;// 点击空白处需要滑动到点击处

    boolean checkEnable = true;// 是否允许点击空白判断

    private int touchSlop;

    /**
     * Index of the strip under the finger at ACTION_DOWN, or -1; a tap counts only if the same
     * index is under the finger at ACTION_UP.
     */
    int calculatePosition = -1;

    /**
     * Time of ACTION_DOWN; set to zero once a tap is handled.
     */
    long lastTime;

    float firstX, firstY, lastX, lastY;

    /**
     * Index of the transition icon hit at ACTION_DOWN, or -1.
     */
    int transitionPosition = -1;

    boolean showTransitionIcon = true;

    /**
     * True while a drag that began on the checked strip's left trim handle is in progress.
     */
    boolean leftChecked = false;

    boolean rightChecked = false;

    boolean clickAddCoverIcon = false;

    private ImageView imageView;

    public ThumbnailsView(Context context) {
        super(context);
    }

    public ThumbnailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThumbnailsManager(ThumbnailsManager thumbnailsManager){
        this.thumbnailsManager = thumbnailsManager;
        // Needed because the measured size depends on the manager.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(thumbnailsManager == null){
            return;
        }
        // Looked up once, on the first measure that has a manager.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        }

        if(screenWidth == 0){
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        // Width is the manager's total plus one screen width, e.g. 3000 + 1080 = 4080.
        setMeasuredDimension(thumbnailsManager.getTotalWidth() + screenWidth, thumbnailsManager.getTotalHeight());
    }

    /**
     * Later layers draw on top: the selection outline and handles over the strips, then icons and
     * key frames over both.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        long timeStart = System.currentTimeMillis();
        if (thumbnailsManager != null) {
            paint.setAntiAlias(false);
            // 绘制缩略图
            thumbnailsManager.drawThumbnailStrip(canvas, paint);

            // 绘制选中缩略图
            thumbnailsManager.drawThumbnailChecked(canvas, paint);

            // 绘制过渡图标
            if (showTransitionIcon) {
                thumbnailsManager.drawTransitionIcon(canvas, paint);
            }

            // 绘制关键帧
            thumbnailsManager.drawKeyFrame(canvas, paint);
        }
    }

    public void setShowTransitionIcon(boolean showTransitionIcon){
        this.showTransitionIcon = showTransitionIcon;
        invalidate();
    }

    public void setCheckEnable(boolean checkEnable){
        this.checkEnable = checkEnable;
    }

    /**
     * Returns true for every event once a manager is set, so the view keeps receiving the gesture
     * after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (thumbnailsManager == null) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                firstX = event.getX();
                firstY = event.getY();
                lastX = firstX;
                lastY = firstY;
                lastTime = System.currentTimeMillis();
                calculatePosition = -1;
                // Transition icons are tested first; a hit there stops strip selection below.
                transitionPosition = thumbnailsManager.whetherThumbnailTransition(firstX, firstY);
                // Handles are tested only when some strip is checked; a hit keeps the parent from
                // intercepting and readies the manager for clipping.
                if(thumbnailsManager.isHasOneCheck()){
                    leftChecked = thumbnailsManager.whetherCheckedThumbnailLeftBtn(event.getX(),event.getY());
                    rightChecked = thumbnailsManager.whetherCheckedThumbnailRightBtn(event.getX(),event.getY());
                    if(leftChecked || rightChecked){
                        getParent().requestDisallowInterceptTouchEvent(true);
                        thumbnailsManager.prepareClip();
                    }
                }
                if (transitionPosition == -1) {
                    // A plain strip tap is tracked only when checkEnable is set and no handle was
                    // hit.
                    if(checkEnable && !leftChecked && !rightChecked){
                        calculatePosition = thumbnailsManager.whetherInThumbnailStrip(firstX, firstY);
                        click = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (calculatePosition != -1) {
                    transitionPosition = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Because && binds tighter than ||, horizontal movement beyond touchSlop always
                // counts, while vertical movement counts only when no handle is being dragged.
                // Either way the tap ends and the parent may take the gesture.
                if (Math.abs(firstX - event.getX()) > touchSlop
                        || Math.abs(firstY - event.getY()) > touchSlop && !leftChecked && !rightChecked) {
                    if (click) {
                        click = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (clickAddCoverIcon) {
                        clickAddCoverIcon = false;
                    }
                }

                // Relative to the previous event, so each move trims by the increment rather than
                // the total since ACTION_DOWN.
                float distX = event.getX() - lastX;
                if(leftChecked){
                    thumbnailsManager.clipLeft(distX);
                    invalidate();
                }
                if(rightChecked){
                    thumbnailsManager.clipRight(distX);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:

                // Selects a strip only if the finger lifts on the same strip within 200 ms of
                // ACTION_DOWN and movement has not cleared click.
                if (calculatePosition != -1 && calculatePosition == thumbnailsManager
                        .whetherInThumbnailStrip(event.getX(), event.getY())) {
                    if (System.currentTimeMillis() - lastTime < 200) {
                        if (click) {
                            thumbnailsManager.checkThumbnailsStrip(calculatePosition);
                            click = false;
                            calculatePosition = -1;
                            lastTime = 0;
                        }
                    }
                }
                // Transition icons follow the same rule: same target, within 200 ms.
                if (transitionPosition != -1 && transitionPosition == thumbnailsManager
                        .whetherThumbnailTransition(event.getX(),event.getY())) {
                    if (System.currentTimeMillis() - lastTime < 200) {
                        thumbnailsManager.clickTransition(transitionPosition);
                        invalidate();
                        transitionPosition = -1;
                        lastTime = 0;
                    }
                }
                // Ending a handle drag tells the manager to finish clipping on that side.
                if(leftChecked){
                    thumbnailsManager.stopClipLeft(true);
                    leftChecked = false;
                }
                if(rightChecked){
                    thumbnailsManager.stopClipRight(true);
                    rightChecked = false;
                }
                // Released on every ACTION_UP, so the parent can intercept the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the tap state, so a cancelled gesture leaves no strip tap pending.
                click = false;
                calculatePosition = -1;
                lastTime = 0;
                firstX = 0;
                firstY = 0;
                break;
                default:

        }
        return true;
    }
}
