/*
 * Draws a circular progress ring as a full grey base ring, then a gradient arc clockwise from 12
 * o'clock, with the percentage centred as text. updataProgress stores the percent, turns it into a
 * sweep angle and triggers a redraw. onMeasure falls back to a 240 px square unless a dimension is
 * EXACTLY, and stores the smaller side in size. onSizeChanged then rebuilds the arc rectangle from
 * that size, so drawing follows the measured square.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zc.shortvideo.helper.R;

/**
 * 自定义圆环进度条
 */
public class CircleProgressView extends View {
    private static final String TAG = "CircleProgressView";
    private Context mContext;

    private Paint paint_background, paint_proress, paint_text; //背景画笔、进度条画笔、文字画笔
    private RectF rectF; //用于创建圆弧的 矩形
    /**
     * Sweep angle in degrees passed to drawArc, derived from progress in updataProgress.
     */
    private float progress_circle; //圆环进度
    private int progress; //当前进度
    /**
     * Raw pixels, not dp, since it is passed straight to Paint.setStrokeWidth and used for the
     * rect inset.
     */
    private int strokeWidth = 14; //圆环宽度
    private int textSize = 40; //进度文本字体大小
    /**
     * Side of the square in pixels that the ring and text centre are laid out in; onMeasure
     * replaces it with the smaller measured side.
     */
    private int size = 240;

    public CircleProgressView(Context context) {
        super(context);

        mContext = context;
        initData();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initData();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initData();
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        //背景画笔
        paint_background = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_background.setStyle(Paint.Style.STROKE);
        paint_background.setColor(mContext.getResources().getColor(R.color.grey_progress));
        paint_background.setStrokeWidth(strokeWidth);
        //文字画笔
        paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_text.setStyle(Paint.Style.FILL);
        paint_text.setColor(mContext.getResources().getColor(R.color.app_color));
        paint_text.setStrokeWidth(1);  // 设置画笔宽度
        paint_text.setTextSize(textSize);                       // 设置轮廓文字大小
        //进度画笔
        paint_proress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_proress.setStyle(Paint.Style.STROKE);
        paint_proress.setStrokeWidth(strokeWidth);
        // The gradient runs diagonally from (14,14) to (240,240), yellow to app_color, clamped
        // beyond the ends; it is built once here with the initial size.
        LinearGradient gradient = new LinearGradient(strokeWidth, strokeWidth, size, size, mContext.getResources().getColor(R.color.yellow), mContext.getResources().getColor(R.color.app_color), Shader.TileMode.CLAMP);
        paint_proress.setShader(gradient);

        //外接矩形 用来画圆弧的
        rectF = new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
        // Starts with no arc drawn until updataProgress is called.
        progress_circle = 0; //初始角度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Start angle -90 is 12 o'clock, and a positive sweep goes clockwise. The rect is inset by
        // half the stroke so the stroke stays inside the square: 7 to 233 for the defaults.
        super.onDraw(canvas);

        //文字将用这个
        String progressStr = progress + "%";
        //画环
        //首先画一个完整的底环
        canvas.drawArc(rectF, -90, 360, false, paint_background);
        //接着画一个进度环
        canvas.drawArc(rectF, -90, progress_circle, false, paint_proress);

        //画文字，文字位置居中：
        //1、得到文字的横向跨度和高度
        int text_width = getTextWidth(progressStr, paint_text);
        // Uses tight glyph bounds, so the vertical centring depends on the characters actually in
        // the string.
        int text_height = getTextHeight(progressStr, paint_text);
        //2、X坐标为中心减去文字宽度的一半，Y坐标为中心加上文字高度的一半
        canvas.drawText(progressStr, size / 2 - text_width / 2, size / 2 + text_height / 2, paint_text);
    }

    /**
     * 外部调用更新进度
     */
    public void updataProgress(int progress) {
        this.progress = progress;
        // Integer arithmetic truncates before the float store: 37 gives 13320 / 100 = 133 degrees.
        // The value is not clamped to 0..100.
        this.progress_circle = progress * 360 / 100;
        invalidate(); // 进度发生改变，必须加上这个才能重新绘制
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //测量规则对高宽进行测量
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED and AT_MOST give the current size. EXACTLY keeps the spec size.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = size;
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = size;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = size;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = size;
        }

        // EXACTLY 300 x 200 gives size 200, so the ring is a 200 px square at the view's top-left
        // while the view measures 300 x 200.
        size = Math.min(widthSize, heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs after onMeasure has updated size, so the rebuilt rect uses the new side.
        super.onSizeChanged(w, h, oldw, oldh);

        //尺寸变化时按当前size重建画圆弧的矩形
        if (w == oldw && h == oldh) return;

        rectF = new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
    }

    /**
     * 获取文字宽度
     */
    public int getTextWidth(String str, Paint p) {
        // Width of the tight glyph bounds, not the advance width, so leading and trailing side
        // bearings are excluded.
        Rect rect = new Rect();
        p.getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }

    /**
     * 获取文字高度
     */
    public int getTextHeight(String str, Paint p) {
        Rect rect = new Rect();
        p.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }
}
