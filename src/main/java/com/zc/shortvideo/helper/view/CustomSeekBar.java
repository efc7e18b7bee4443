/*
 * Draws a horizontal slider: a grey track, a filled part from the left end up to the current
 * value, a round thumb at the fill's end, and optional labels for the ends and the current value.
 * onSizeChanged lays out the track rectangles, onDraw turns currentValue into the fill width and
 * places the thumb and its touch area, and onTouchEvent turns horizontal drags on that area back
 * into currentValue. Listeners get start, change and end events with the value rounded by
 * getDisposeValue. A hide task posted after a drag ends clears the value label two seconds later.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zc.shortvideo.helper.R;

public class CustomSeekBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bottomRectF = new RectF();
    private RectF topRectF = new RectF();
    private int bottomRectColor;
    private int topRectColor;
    private int controllerColor;

    //控制标题字符串
    private String maxValueText;
    private String minValueText;
    //控制标题颜色
    private int textColor;
    //是否显示选中的数值
    private boolean showCurrentValueText = false;
    //控制是否显示精确到百分位的值
    private boolean highPrecision = false;

    /**
     * Posted with a delay when a drag ends and removed on the next touch-down, so the label stays
     * up while the user keeps dragging.
     */
    private Runnable hideText = new Runnable() {
        @Override
        public void run() {
            //隐藏提示文本
            showCurrentValueText = false;
            invalidate();
        }
    };

    /**
     * Last x of the drag, used to get the per-move offset; set to -1 when a drag ends.
     */
    private float lastX;
    private float lastY;

    public void setBottomColor(String bottomColor) {
        this.bottomRectColor = Color.parseColor(bottomColor);
        invalidate();
    }

    public void setTopColor(String topColor) {
        this.topRectColor = Color.parseColor(topColor);
        invalidate();
    }

    //控制标题是否显示两位小数
    public void setHighPrecision(boolean highPrecision) {
        this.highPrecision = highPrecision;
    }

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setControllerColor(String controllerColor) {
        this.controllerColor = Color.parseColor(controllerColor);
        invalidate();
    }

    //设置进度的字体颜色
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    //修改滑动选择框默认值，区间在maxValue至minValue之间
    public void setProgressValue(float currentValue) {
        // An out-of-range value sets currentValue to 0 and returns before invalidate, so nothing
        // redraws until another change does.
        if (minValue > currentValue || maxValue < currentValue) {
            Log.e(" CustomSeekBar ", "setCurrentValue() warm : currentValue > maxValue or currentValue < minValue");
            this.currentValue = 0;
            return;
        }
        this.currentValue = currentValue;
        invalidate();
    }

    public double getProgressValue() {
        return currentValue;
    }

    //设置滑动范围
    public void setRangeValue(float minValue, float maxValue) {
        // A reversed or empty range keeps minValue and makes the range one unit wide, for example
        // (5, 3) gives 5 to 6, then returns before invalidate.
        if (minValue >= maxValue) {
            Log.e(" CustomSeekBar ", "setMinValue() error : maxValue =< minValue ");
            this.minValue = minValue;
            this.maxValue = minValue + 1;
            return;
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
        invalidate();
    }

    //设置左右两端显示的描述
    public void setValueLimitText(String leftValueText, String rightValueText) {
        // If either label is null or empty, the earlier strings stay but customShowText turns off,
        // so onDraw shows the numeric limits instead.
        if (leftValueText == null || leftValueText.isEmpty() || rightValueText == null || rightValueText.isEmpty()) {
            customShowText = false;
            return;
        }
        this.minValueText = leftValueText;
        this.maxValueText = rightValueText;
        this.customShowText = true;
        if (showValueLimitText) {
            invalidate();
        }
    }

    private boolean showValueLimitText = true;

    public void setShowValueLimitText(boolean showValueLimitText) {
        this.showValueLimitText = showValueLimitText;
        invalidate();
    }

    private boolean showCurrentValueTextEnable = true;

    //控制是否需要显示当前数值
    public void setShowCurrentValueTextEnable(boolean showCurrentValueTextEnable) {
        this.showCurrentValueTextEnable = showCurrentValueTextEnable;
        invalidate();
    }

    private RectF controller = new RectF();
    private RectF controllerTouchArea = new RectF();
    private boolean customShowText = false;

    /**
     * Chains to the three-argument constructor, then reads attributes; a min above max falls back
     * to 0 to 1, and the value starts at min.
     */
    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        minValue = typedArray.getFloat(3, 0);
        maxValue = typedArray.getFloat(2, 1);
        if (minValue > maxValue) {
            Log.e(" CustomSeekBar ", "minValue or maxValue  error : maxValue < minValue ");
            minValue = 0;
            maxValue = 1;
        }
        currentValue = minValue;
        topRectColor = typedArray.getColor(5, Color.parseColor("#FFFFFF00"));
        bottomRectColor = typedArray.getColor(0, Color.parseColor("#FF959595"));
        controllerColor = typedArray.getColor(1, Color.parseColor("#FFFFFF"));
        textColor = typedArray.getColor(1, Color.parseColor("#FFFFFF"));
        // The TypedArray is recycled once all reads are done; reading after this is not allowed.
        typedArray.recycle();
        init();
    }

    /**
     * touchSlop is the system drag threshold in pixels; it widens the thumb's touch area on every
     * side.
     */
    private void init() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    float rectWidth;
    float rectHeight;
    float controllerSize;
    private float minValue = 0;
    private float maxValue = 1;
    private float currentValue = 0;
    private int startX;
    private int startY;
    int touchSlop;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);

        //底部矩形
        paint.setColor(bottomRectColor);
        canvas.drawRoundRect(bottomRectF, 6, 6, paint);

        // Maps currentValue to a 0 to 1 fill ratio, clamped at both ends. For min -10, max 10,
        // value 0: (0 - (-10)) / 20 = 0.5, so the fill reaches the middle of the track.
        double rate;
        if (currentValue <= minValue) {
            rate = 0;
        } else if (currentValue >= maxValue) {
            rate = 1;
        } else if (minValue < 0) {
            rate = Math.abs((double) (currentValue - minValue)) / (maxValue - minValue);
        } else {
            rate = (currentValue - minValue) / (maxValue - minValue);
        }

        topRectF.right = (float) (bottomRectF.left + bottomRectF.width() * rate);

        //顶部矩形
        paint.setColor(topRectColor);
        canvas.drawRoundRect(topRectF, 6, 6, paint);

        // The thumb is a square of side controllerSize centred on the fill's end; the vertical
        // offset centres it on the thinner track.
        controller.left = topRectF.right - controllerSize / 2;
        controller.top = topRectF.top - (controllerSize - rectHeight) / 2;
        controller.right = topRectF.right + controllerSize / 2;
        controller.bottom = topRectF.bottom + (controllerSize - rectHeight) / 2;

        // The touch area is rebuilt on every draw, so onTouchEvent hits the thumb where it was
        // last drawn.
        controllerTouchArea.left = controller.left - touchSlop;
        controllerTouchArea.top = controller.top - touchSlop;
        controllerTouchArea.right = controller.right + touchSlop;
        controllerTouchArea.bottom = controller.bottom + touchSlop;

        //小圆点
        paint.setColor(controllerColor);
        // Corner radius equal to the size rounds the square thumb into a circle.
        canvas.drawRoundRect(controller, controllerSize, controllerSize, paint);

        //提示文本
        if (showCurrentValueText && showCurrentValueTextEnable) {
            String currentValueStr;
            if (onProgressTextShowListener != null) {
                currentValueStr = onProgressTextShowListener.onProgressShow(getDisposeValue());
            } else {
                currentValueStr = getDisposeValue() + "";
            }
            paint.setColor(textColor);
            paint.setTextSize(getHeight() * 0.26f);
            float currentValueLength = paint.measureText(currentValueStr);
            // The label's left edge is moved back by half its width, so it sits centred over the
            // thumb near the top of the view.
            canvas.drawText(currentValueStr, topRectF.right - currentValueLength / 2, getHeight() * 0.26f, paint);
        }

        if (showValueLimitText) {
            if (!customShowText) {
                // Without custom labels, the end labels are rebuilt from the current limits on
                // each draw, so a new range shows at once.
                minValueText = minValue + "";
                maxValueText = maxValue + "";
            }

            //复位画笔
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(getHeight() * 0.25f);

            float maxLength = paint.measureText(maxValueText);
            float minLengthWidth = paint.measureText(minValueText) / 2;

            // If half the left label is as wide as the side margin, it starts at x 0 rather than
            // being centred under the track's left end.
            if (minLengthWidth >= startX) {
                canvas.drawText(minValueText, bottomRectF.left - startX, getHeight() * 0.98f, paint);
            } else {
                canvas.drawText(minValueText, bottomRectF.left - minLengthWidth, getHeight() * 0.98f, paint);
            }

            // Likewise, a wide right label is pulled in so it ends at the view's right edge: right
            // - (maxLength - startX) equals w - maxLength.
            if (maxLength / 2 >= startX) {
                canvas.drawText(maxValueText, bottomRectF.right - (maxLength - startX), getHeight() * 0.98f, paint);
            } else {
                canvas.drawText(maxValueText, bottomRectF.right - maxLength / 2, getHeight() * 0.98f, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //预留最左和最右
        startX = (int) (w * 0.06f);
        rectWidth = w - startX * 2f;

        rectHeight = h * 0.06f;
        controllerSize = getHeight() * 0.35f;

        //底部矩形
        bottomRectF.left = startX;
        bottomRectF.top = (h - rectHeight) / 2f;
        bottomRectF.right = bottomRectF.left + rectWidth;
        bottomRectF.bottom = bottomRectF.top + rectHeight;

        //顶部矩形
        topRectF.left = bottomRectF.left;
        topRectF.top = bottomRectF.top;
        // The fill starts empty; onDraw sets its right edge from currentValue.
        topRectF.right = bottomRectF.left;
        topRectF.bottom = bottomRectF.bottom;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag begins only if the press lands in the thumb's enlarged touch area; other
                // presses are ignored until ACTION_UP.
                isCheck = controllerTouchArea.contains(event.getX(), event.getY());
                if (isCheck) {
                    lastX = event.getX();
                    lastY = event.getY();
                    if (showCurrentValueTextEnable) {
                        removeCallbacks(hideText);
                        if (!showCurrentValueText) {
                            showCurrentValueText = true;
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onChangeStart(getDisposeValue());
                    }
                    // Stops parent views, such as a scroll container, from taking over the
                    // horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCheck) {
                    //获取x轴的偏移量
                    float dx;
                    dx = event.getX() - lastX;
                    // dx is clamped so the fill's right edge stays between the track's ends; at an
                    // end, movement further outward becomes 0.
                    if (topRectF.right == bottomRectF.right && dx > 0
                            || topRectF.right == bottomRectF.left && dx < 0) {
                        dx = 0;
                    } else {
                        //控制滑动的范围
                        if (topRectF.right + dx >= bottomRectF.right) {
                            dx = bottomRectF.right - topRectF.right;
                        } else if (topRectF.right + dx <= bottomRectF.left) {
                            dx = bottomRectF.left - topRectF.right;
                        }
                    }

                    topRectF.right += dx;
                    // The fill ratio is turned back into a value. For min -10, max -2, ratio 0.25:
                    // -10 + (10 - 2) * 0.25 = -8. For these ranges every branch gives min + (max -
                    // min) * ratio.
                    float rate = topRectF.width() / bottomRectF.width();

                    if (rate <= 0) {
                        currentValue = minValue;
                    } else if (rate >= 1) {
                        currentValue = maxValue;
                    } else if (maxValue < 0 && minValue < 0) {
                        currentValue = minValue + (Math.abs(minValue) - Math.abs(maxValue)) * rate;
                    } else if (minValue < 0 && maxValue > 0) {
                        currentValue = minValue + (maxValue - minValue) * rate;
                    } else {
                        currentValue = minValue + (maxValue - minValue) * rate;
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgressChange(getDisposeValue());
                    }

                    //记住上次的x值
                    lastX = event.getX();

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                progressChangeEnd();
                break;
        }
        // Always consumes the event, so later MOVE and UP events for this gesture keep coming to
        // this view.
        return true;
    }

    /**
     * Runs on every ACTION_UP and ACTION_CANCEL, so onChangeEnd fires even if no drag began; it
     * also hands touch interception back to the parent.
     */
    private void progressChangeEnd() {
        getParent().requestDisallowInterceptTouchEvent(false);
        if (onProgressListener != null) {
            onProgressListener.onChangeEnd(getDisposeValue());
        }
        if (showCurrentValueTextEnable) {
            postDelayed(hideText, 2000);
        }
        isCheck = false;
        lastX = lastY = -1;
    }

    /**
     * Rounds to two decimals when highPrecision is set, otherwise to one: 0.456 gives 0.46 or 0.5.
     */
    private float getDisposeValue() {
        if (highPrecision) {
            return Math.round(currentValue * 100) * 1f / 100;
        } else {
            return Math.round(currentValue * 10) * 1f / 10;
        }
    }

    /**
     * True from a touch-down on the thumb until the gesture ends; only then do MOVE events change
     * the value.
     */
    private boolean isCheck = false;

    /**
     * 将currentValue 定制成滑动时所显示的字符
     */

    public interface OnProgressTextShowListener {
        /**
         * Gets the rounded value and returns the text drawn over the thumb in place of the plain
         * number.
         */
        String onProgressShow(float progress);
    }

    private OnProgressTextShowListener onProgressTextShowListener;

    public void setOnProgressTextShowListener(OnProgressTextShowListener onProgressTextShowListener) {
        this.onProgressTextShowListener = onProgressTextShowListener;
    }

    /**
     * onChangeStart fires on a touch-down on the thumb, onProgressChange on each move of a drag,
     * and onChangeEnd on up or cancel, all with the rounded value.
     */
    public interface OnProgressListener {
        void onChangeStart(float currentValue);

        void onChangeEnd(float currentValue);

        void onProgressChange(float currentValue);
    }

    private OnProgressListener onProgressListener;

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }
}
