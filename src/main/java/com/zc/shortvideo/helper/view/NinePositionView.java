/*
 * Draws a 3×3 grid of small rounded cells over a gray frame with a cross through its middle, and
 * lets the user pick one cell by touch. Each onDraw rebuilds the list of cell rectangles that
 * onTouchEvent then hit-tests, so a touch before the first draw matches nothing. The picked index,
 * 0 to 8 in row-major order, is stored, drawn in white and passed to the registered listener;
 * clearCheck drops it again.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zz.utils.DPUtils;

import java.util.ArrayList;

public class NinePositionView extends View {
    /**
     * One paint serves both the frame and the cells; onDraw sets color and style before each use.
     */
    private Paint paint = new Paint();
    /**
     * Cell size in pixels, converted from dp in each constructor, with 2 dp added to the 38 by 16
     * base.
     */
    private int rectangleWidth;
    private int rectangleHeight;
    /**
     * Horizontal and vertical gaps between cells, in pixels.
     */
    private int leftAndRightInterval;
    private int topAndBottomInterval;
    /**
     * Grid origin in raw pixels, not dp; onDraw resets both to 10 each time because it advances
     * startY row by row while drawing.
     */
    private int startX = 10;
    private int startY = 10;

    /**
     * Cell bounds in index order, filled by onDraw and read by onTouchEvent.
     */
    private ArrayList<RectF> rectFS;


    /**
     * Index of the picked cell, or -1 when none is picked.
     */
    private int checkRect = -1;
    private boolean isFirst=true;
    private int cornerRadius;

    public NinePositionView(Context context) {
        super(context);
        cornerRadius = DPUtils.dip2px(getContext(),3);
        rectangleWidth = DPUtils.dip2px(getContext(),38+2);
        rectangleHeight = DPUtils.dip2px(getContext(),16+2);
        leftAndRightInterval = DPUtils.dip2px(getContext(),10);
        topAndBottomInterval = DPUtils.dip2px(getContext(),17);
        rectFS = new ArrayList<>();
    }

    public NinePositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = DPUtils.dip2px(getContext(),3);
        rectangleWidth = DPUtils.dip2px(getContext(),38+2);
        rectangleHeight = DPUtils.dip2px(getContext(),16+2);
        leftAndRightInterval = DPUtils.dip2px(getContext(),10);
        topAndBottomInterval = DPUtils.dip2px(getContext(),17);
        rectFS = new ArrayList<>();
    }

    public NinePositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = DPUtils.dip2px(getContext(),3);
        rectangleWidth = DPUtils.dip2px(getContext(),38+2);
        rectangleHeight = DPUtils.dip2px(getContext(),16+2);
        leftAndRightInterval = DPUtils.dip2px(getContext(),10);
        topAndBottomInterval = DPUtils.dip2px(getContext(),17);
        rectFS = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        startX = 10;
        startY = 10;
        paint.setColor(Color.parseColor("#898989"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f/2);
        RectF rectF=new RectF();
        // The frame runs from the center of the top-left cell to the center of the bottom-right
        // cell: it starts half a cell in from the origin and spans two column steps across and two
        // row steps down, so its midlines pass through the center cell.
        rectF.left= startX +rectangleWidth/2;
        rectF.top = startY +rectangleHeight/2;
        rectF.right= rectF.left +(rectangleWidth+leftAndRightInterval)*2;
        rectF.bottom=rectF.top+(rectangleHeight+topAndBottomInterval)*2;
        canvas.drawRect(rectF,paint);
        // These vertical and horizontal midlines of the frame form the cross.
        canvas.drawLine(rectF.left+(rectF.right-rectF.left)/2,rectF.top,rectF.left+(rectF.right-rectF.left)/2,rectF.bottom,paint);
        canvas.drawLine(rectF.left,rectF.top+(rectF.bottom-rectF.top)/2,rectF.left+(rectF.right-rectF.left),rectF.top+(rectF.bottom-rectF.top)/2,paint);
        //绘制小矩形
        rectFS.clear();
        // Cells are filled; the stroke style set above applies only to the frame and the cross.
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 9; i++) {
            // Column index 0 to 2; when a new row starts (i = 3 or 6), startY moves down one row
            // step. For example i = 4 is column 1 of row 1, so its left edge is 10 +
            // (leftAndRightInterval + rectangleWidth).
            int x = i % 3;
            if (x==0&&i!=0){
                startY += topAndBottomInterval+rectangleHeight;
            }
            RectF rectangleLeftTop = new RectF();
            rectangleLeftTop.left=startX+(leftAndRightInterval+rectangleWidth)*x;
            rectangleLeftTop.top = startY;
            rectangleLeftTop.right=(startX + rectangleWidth)+(leftAndRightInterval+rectangleWidth)*x;
            rectangleLeftTop.bottom=startY +rectangleHeight;
            rectFS.add(rectangleLeftTop);
            // The picked cell is filled white, and every other cell gray.
            if (checkRect!=-1&&checkRect==i){
                paint.setColor(Color.parseColor("#ffffff"));
            }else {
                paint.setColor(Color.parseColor("#898989"));
            }
            canvas.drawRoundRect(rectangleLeftTop,cornerRadius,cornerRadius,paint);
        }
    }
    /**
     * Redraws only when a cell was picked, so a call with nothing picked causes no redraw; the
     * listener is not told.
     */
    public void clearCheck(){
        if (checkRect!=-1) {
            checkRect = -1;
            invalidate();
        }
    }
    /**
     * On ACTION_DOWN, a cell that contains the touch point becomes the pick, the listener gets its
     * index and the view redraws. Other actions only reach the superclass, whose result is
     * returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            float x = event.getX();
            float y = event.getY();
            for (int i = 0; i < rectFS.size(); i++) {
                if (rectFS.get(i).contains(x,y)){
                    checkRect =i;
                    if (onClickPosition !=null){
                        onClickPosition.onClickPos(i);
                    }
                    invalidate();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Optional listener; while it is null, touches still pick and redraw without any notification.
     */
    private onClickPosition onClickPosition;


    public void setOnClickPosition(NinePositionView.onClickPosition onClickPosition) {
        this.onClickPosition = onClickPosition;
    }

    /**
     * Receives the picked cell index, 0 to 8 in row-major order.
     */
    public interface onClickPosition{
        void onClickPos(int position);
    }

}
