/*
 * Draws a chart: horizontal guide lines at the bottom, middle and top edge, labelled 0.1x, 1x and
 * 10x, plus left and right borders, and then a smooth stroked curve through a list of points given
 * in view pixels. updatePoint replaces the list and schedules a redraw, and onMeasure caches the
 * view size that the guide lines use. onDraw paints the guides first, so the curve lies on top of
 * them.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.zz.ui.utils.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

public class CurveView extends View {
    private float mWidth;
    private float mHeight;
    private Paint mPaint;
    private Paint textPaint;
    private Path mPath;
    /**
     * Scales every control-point offset; at 0 the control points fall on the endpoints and each
     * segment becomes a straight line.
     */
    private float smoothness = 0.36f;
    public List<PointF> points = new ArrayList<>();
    private Paint circlePaint;
    private Paint linePaint;
    public CurveView(Context context) {
        super(context);
        initPaint();
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        linePaint = new Paint(); //新建一个画笔
        linePaint.setColor(Color.parseColor("#17CAAA")); //设置画笔的颜色
        linePaint.setAntiAlias(true);                   //去除画笔的锯齿
        linePaint.setTextSize(MeasureUtil.dip2px(getContext(),12));
        linePaint.setStrokeWidth(MeasureUtil.dip2px(getContext(),1));
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#17CAAA"));
        mPaint.setStrokeWidth(MeasureUtil.dip2px(getContext(),2));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#8BE4D4"));
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(MeasureUtil.dip2px(getContext(),11));


        mPath = new Path();
    }
    public void updatePoint(List<PointF> points){
        // Keeps the caller's list reference rather than a copy; postInvalidate lets this be called
        // off the UI thread.
        this.points=points;
        postInvalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here for drawLine, which places guides at y = 0, mHeight/2 and mHeight.
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
        drawCurve(canvas);
    }

    private void drawCurve(Canvas canvas) {
        // Reset on every draw so segments from earlier frames don't accumulate, even when the list
        // is empty.
        mPath.reset();
        if (points == null || points.isEmpty()) {
            return;
        }
        mPath.moveTo(points.get(0).x, points.get(0).y);

        // Offset carried over from the previous segment, zero for the first one, so the first
        // control point mirrors the previous segment's second.
        float preCX = 0, preCY = 0;
        for (int i = 1; i < points.size(); i++) {
            PointF curPoint = points.get(i);
            PointF prePoint = points.get(i - 1);

            float COneX, COneY, CTwoX, CTwoY;
            float x = (prePoint.x + preCX);
            float y = (prePoint.y + preCY);
            COneX = x;
            COneY = y;

            PointF thirdPoint = i + 1 < points.size() ? points.get(i + 1) : points.get(i);

            //控制点偏移：前后两点之间距离的一半乘以平滑系数
            preCX = (thirdPoint.x - prePoint.x) / 2 * smoothness;
            preCY = (thirdPoint.y - prePoint.y) / 2 * smoothness;
            x = (curPoint.x - preCX);
            y = (curPoint.y - preCY);
            CTwoX = x;
            // If the first control already sits at the current point's height, the second is held
            // there too, keeping that approach level.
            CTwoY = COneY == curPoint.y ? COneY : y;

            mPath.cubicTo(COneX, COneY, CTwoX, CTwoY, curPoint.x, curPoint.y);
        }

        canvas.drawPath(mPath, mPaint);
    }

    private void drawLine(Canvas canvas) {
        // Labels sit 20 px in and 20 px above their line, while the top label's baseline is at 40
        // px so it stays inside the view.
        canvas.drawText("0.1x", 20, mHeight-20, textPaint);
        canvas.drawLine(0, mHeight, mWidth,mHeight,textPaint);
        canvas.drawText("1x", 20, mHeight/2-20, textPaint);
        canvas.drawLine(0, mHeight/2, mWidth,mHeight/2,textPaint);
        canvas.drawText("10x", 20, 40, textPaint);
        canvas.drawLine(0, 0, mWidth,0,textPaint);

        canvas.drawLine(0, 0, 0,mHeight,textPaint);
        canvas.drawLine(mWidth, 0, mWidth,mHeight,textPaint);
    }
}
