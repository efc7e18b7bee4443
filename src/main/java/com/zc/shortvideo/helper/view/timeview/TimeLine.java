/*
 * Holds one strip's body rectangle and the two trim handles drawn just outside its left and right
 * edges, and moves, clamps and draws them. The body is the only position that is kept up to date:
 * setControlSize and showControl rebuild both handles from it. offsetLeft and offsetRight trim one
 * edge within the width and edge limits and add the applied distance to leftOnceOffset or
 * rightOnceOffset. offsetAll shifts the whole body sideways within the limits, and offsetAllY
 * moves it up or down one row at a time. The limit fields are stored with spaceX folded in, so
 * spaceX should be set before the limits.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zc.shortvideo.helper.manager.TotalLayer;

/**
 * @Description 可设置左右裁剪条的矩形，适用于多个带裁剪需求矩形同时显示
 */

public class TimeLine extends BaseStrip {

    /**
     * Running total of every clamped distance that offsetLeft has applied to body.left; only the
     * setter resets it.
     */
    private float leftOnceOffset;
    private float rightOnceOffset;
    private String description;
    private TotalLayer totalLayer;
    /**
     * Smallest top y that offsetAllY allows when moving the body up a row.
     */
    private int startTop = 10;
    /**
     * Bottom bound for offsetAllY: a downward move puts body.bottom no lower than endBottom minus
     * spaceY.
     */
    private int endBottom = 0;
    private int minBodyWidth = 10;
    /**
     * -1 turns off the max-width clamp branches; the early returns compare it with an int-cast
     * width, which is never -1 for a valid rect.
     */
    private int maxBodyWidth = -1;
    private int controlWidth = 0;
    private float bodyBorderWidth = 0;
    /**
     * A limit of 0 turns off that edge's clamp in the offset methods. The value is stored shifted
     * by spaceX, as the setters and getters show.
     */
    private int leftLimit = 0;
    private int rightLimit = 0;
    private int spaceX = 0;
    private int spaceY = 0;
    private boolean longPress = false;
    private String type;
    private String bodyColor = "";
    private String bodyLongPressColor = "";
    private RectF body;
    private RectF leftControl;
    private RectF rightControl;

    /**
     * 设置可裁剪的矩形,可设置裁剪块的宽度和裁剪线的粗细
     *
     * @param left   矩形左边的x坐标
     * @param top    矩形上边的y坐标
     * @param right  矩形右边的x坐标
     * @param bottom 矩形底部的y坐标
     */
    public TimeLine(int left, int top, int right, int bottom) {
        // Both handles start with zero width on the body edges, so they are empty and contain no
        // point until setControlSize gives them a width.
        body = new RectF(left, top, right, bottom);
        leftControl = new RectF(left + 0, top - 0, left, bottom + 0);
        rightControl = new RectF(right, top - 0, right + 0, bottom + 0);
    }

    /**
     * leftControl and rightControl stay null here, so setControlSize must run before any handle
     * hit test, offsetLeftTo or offsetRightTo on a non-empty body, or a draw while checked.
     */
    public TimeLine(RectF rectF) {
        body = new RectF(rectF.left,rectF.top,rectF.right,rectF.bottom);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (!checked) {
            showKeyFrameInStatus(-1);
        }
    }

    public void setLeftOnceOffset(float left) {
        leftOnceOffset = left;
    }

    public void setRightOnceOffset(float right) {
        rightOnceOffset = right;
    }

    public float getLeftOnceOffset() {
        return leftOnceOffset;
    }

    public float getRightOnceOffset() {
        return rightOnceOffset;
    }

    /**
     * 动态设置左右裁剪块的大小
     *
     * @param controlWidth 左右裁剪块的宽度
     */
    public void setControlSize(int controlWidth, int bodyBorderWidth) {
        // Example: body (100,20,300,60), controlWidth 30 and border 5 give a left handle
        // (70,15,100,65) and a right handle (300,15,330,65). New RectF objects replace the old
        // ones, so any handle reference fetched earlier stops tracking.
        this.controlWidth = controlWidth;
        this.bodyBorderWidth = bodyBorderWidth;
        float leftControlLeft = body.left - this.controlWidth;
        float leftControlTop = body.top - this.bodyBorderWidth;
        float leftControlRight = body.left;
        float leftControlBottom = body.bottom + this.bodyBorderWidth;
        float rightControlLeft = body.right;
        float rightControlTop = body.top - this.bodyBorderWidth;
        float rightControlRight = body.right + this.controlWidth;
        float rightControlBottom = body.bottom + this.bodyBorderWidth;
        leftControl = new RectF(leftControlLeft, leftControlTop, leftControlRight, leftControlBottom);
        rightControl = new RectF(rightControlLeft, rightControlTop, rightControlRight, rightControlBottom);
    }

    public void setSpaceX(int spaceX) {
        this.spaceX = spaceX;
    }

    public void setSpaceY(int spaceY) {
        this.spaceY = spaceY;
    }

    public RectF getBody() {
        return body;
    }

    public RectF getLeftControl() {
        return leftControl;
    }

    public RectF getRightControl() {
        return rightControl;
    }

    public void setLeftLimit(int leftLimit) {
        // The getter subtracts spaceX again, so the round trip returns the same value only if
        // spaceX has not changed in between. Example: setLeftLimit(100) with spaceX 0 stores 100;
        // after setSpaceX(4), getLeftLimit returns 96.
        this.leftLimit = leftLimit + spaceX;
    }

    public void setRightLimit(int rightLimit) {
        this.rightLimit = rightLimit - spaceX;
    }

    public int getLeftLimit() {
        return leftLimit - spaceX;
    }

    public int getRightLimit() {
        return rightLimit + spaceX;
    }

    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    public boolean isLongPress() {
        return longPress;
    }

    public int getEndBottom() {
        return endBottom;
    }

    public void setEndBottom(int endBottom) {
        this.endBottom = endBottom;
    }

    public void setType(String type){
        this.type = type;
        // Defaults are filled only while either color is null or empty. Colors already set through
        // the setters are kept, an unknown type leaves both untouched, and a null type throws
        // NullPointerException from the switch when this branch is reached.
        if (bodyColor == null || bodyColor.isEmpty() || bodyLongPressColor == null || bodyLongPressColor.isEmpty()){
            switch (type){
                case "music":
                    bodyColor = "#BCD3B7";
                    bodyLongPressColor = "#EAEBE3";
                    break;
                case "dub":
                    bodyColor = "#BBDCED";
                    bodyLongPressColor = "#D9F0F9";
                    break;
                case "pip":
                    bodyColor = "#3d5afe";
                    bodyLongPressColor = "#5c6bc0";
                    break;
                case "sticker":
                    bodyColor = "#FFFFFF00";
                    bodyLongPressColor = "#CCFFD700";
                    break;
                case "water_mark":
                    bodyColor = "#FF0000FF";
                    bodyLongPressColor = "#CC398fde";
                    break;
                case "subtitle":
                    bodyColor = "#CC00FF00";
                    bodyLongPressColor = "#FF31b070";
                    break;
                case "effect":
                    bodyColor = "#FF195170";
                    bodyLongPressColor = "#CC155170";
                    break;
                case "audio":
                    bodyColor = "#FF6f389f";
                    bodyLongPressColor = "#CC66389f";
                    break;
                case "audio_effect":
                    bodyColor = "#FCC6B9";
                    bodyLongPressColor = "#F4BBC6";
                    break;
                case "mv":
                    bodyColor = "#4FC3F7";
                    bodyLongPressColor = "#E57373";
                    break;
            }
        }
    }

    public String getType(){
        return type;
    }

    public TotalLayer getTotalLayer() {
        return totalLayer;
    }

    public void setTotalLayer(TotalLayer totalLayer) {
        this.totalLayer = totalLayer;
    }

    /**
     * 判断该x,y坐标是否在该矩形内
     *
     * @param x
     * @param y
     * @return
     */
    public boolean whetherInBodyRectF(float x, float y) {
        // RectF.contains counts the left and top edges but not the right and bottom ones, and is
        // false for an empty rect.
        return body.contains(x, y);
    }

    /**
     * 判断该x,y坐标是否在左裁剪线内
     *
     * @param x
     * @param y
     * @return
     */
    public boolean whetherInLeftRectF(float x, float y) {
        return leftControl.contains(x, y);
    }

    /**
     * 判断该x,y坐标是否在右裁剪线内
     *
     * @param x
     * @param y
     * @return
     */
    public boolean whetherInRightRectF(float x, float y) {
        return rightControl.contains(x, y);
    }


    /**
     * 左裁剪线x坐标位移距离
     *
     * @param disX x坐标要移动的距离
     */
    public void offsetLeft(float disX) {
        // A positive disX moves the left edge right and shrinks the body; a negative one moves it
        // left and grows the body.
        if (!isClipEnable() || disX == 0) {
            return;
        }
        // 左裁剪移动
        //1，如果此时矩形宽度等于maxBodyWith，判断是否继续左裁剪 ，那么disX为负数域尽量无法再继续执行
        if ((int) body.width() == maxBodyWidth && disX < 0) {
            return;
        }
        //2,如果左裁剪达到极限,disX为正数则会裁剪，disX为负数为正常的滑动轨迹
        if (body.width() == minBodyWidth && disX > 0) {
            return;
        }
        //3，左边border的left到达视频左边界，disX为正数向右滑动裁剪
        if (body.left == getLeftLimit() && disX < 0) {
            return;
        }
        // Only the first matching clamp applies: the left limit, then the min width, then the max
        // width. Example: body 100..300, min 10, disX 195 gives 200-195=5, at or below 10, so disX
        // becomes 190 and the left edge lands at 290. With the left limit at 50, left at 60 and
        // disX -30, disX becomes -10.
        if (getLeftLimit() != 0 && body.left + disX < getLeftLimit()) {
            disX = getLeftLimit() - body.left;
        } else if (body.width() - disX <= minBodyWidth) {
            disX = body.width() - minBodyWidth;
        } else if (maxBodyWidth != -1 && disX < 0) {
            if (body.width() - disX > maxBodyWidth) {
                disX = body.width() - maxBodyWidth;
            }
        }
        body.left = body.left + disX;
        // The clamped value is recorded, not the requested one.
        leftOnceOffset = leftOnceOffset + disX;
    }

    /**
     * 右裁剪线x坐标位移距离
     *
     * @param disX x坐标要移动的距离
     */
    public void offsetRight(float disX) {
        // Mirrors offsetLeft: a positive disX grows the body to the right. A zero disX is not
        // short-circuited and passes through the clamps unchanged.
        if (!isClipEnable()) {
            return;
        }
        if ((int) body.width() == maxBodyWidth && disX > 0) {
            return;
        }
        if (body.width() == minBodyWidth && disX < 0) {
            return;
        }
        if (body.right == getRightLimit() && disX > 0) {
            return;
        }
        if (getRightLimit() != 0 && body.right + disX > getRightLimit()) {
            disX = getRightLimit() - body.right;
        } else if (body.width() + disX <= minBodyWidth) {
            // Example: body 100..300 and disX -195 give 200-195=5, at or below 10, so disX becomes
            // 10-200=-190 and the right edge lands at 110.
            disX = minBodyWidth - body.width();
        } else if (maxBodyWidth != -1 && disX > 0) {
            if (body.width() + disX > maxBodyWidth) {
                disX = maxBodyWidth - body.width();
            }
        }
        body.right = body.right + disX;
        rightOnceOffset = rightOnceOffset + disX;
    }

    /**
     * 移动左裁剪线到特定位置
     *
     * @param x 需要移动到的x坐标
     */
    public void offsetLeftTo(float x) {
        // Sets the edge with no limit or width check. Nothing happens while the left handle still
        // has the zero width the constructor gave it.
        if (!body.isEmpty()&&!leftControl.isEmpty()) {
            body.left = x;
        }
    }


    /**
     * 移动右裁剪线到特定位置
     *
     * @param x 需要移动的x坐标
     */
    public void offsetRightTo(float x) {
        if (!body.isEmpty()&&!rightControl.isEmpty()) {
            body.right = x;
        }
    }

    /**
     * Only extends or retracts the right edge. It skips the isClipEnable check, the min-width
     * clamp and the rightOnceOffset update.
     */
    public void offsetWithScroll(float disX) {
        //1，如果此时矩形宽度等于maxBodyWith，disX为正数时无法再继续向右延伸
        if ((int) body.width() == maxBodyWidth && disX > 0) {
            return;
        }
        //2，右边border的right到达右边界，disX为正数时无法再继续向右延伸
        if (body.right == getRightLimit() && disX > 0) {
            return;
        }
        if (getRightLimit() != 0 && body.right + disX > getRightLimit()) {
            disX = getRightLimit() - body.right;
        }
        body.right = body.right + disX;
    }

    public boolean offsetAll(float disX, float disY) {
        // The right limit is tested first, so when both limits would bind, only the right clamp
        // applies.
        if (getRightLimit() != 0 && body.right + disX > getRightLimit()) {
            disX = getRightLimit() - body.right;
        } else if (getLeftLimit() != 0 && body.left + disX < getLeftLimit()) {
            disX = getLeftLimit() - body.left;
        }
        body.offset(disX, 0);
        // Keyframes shift by the clamped distance, so they stay aligned with the body.
        updateKeyFrame(disX);
        return offsetAllY(disY);
    }

    // 纵向移动满一个矩形高度时，整体移到上一行或下一行
    private boolean offsetAllY(float disY) {
        // disY is the drag measured since the last row change. The caller resets its origin when
        // this returns true. Example: height 40, spaceY 10, top 110, startTop 10, disY -45 gives
        // 110-40-10=60, above 10, so the top moves to 60; from top 50 the target 0 is at or below
        // 10, so it snaps to 10.
        if (Math.abs(disY) < body.height()) {
            return false;
        } else {
            if (disY < 0) {
                if (body.top - body.height() - spaceY <= startTop) {
                    body.offsetTo(body.left, startTop);
                    return true;
                } else {
                    body.offsetTo(body.left, body.top - body.height() - spaceY);
                    return true;
                }
            } else if (disY > 0) {
                if (body.bottom + body.height() + spaceY >= endBottom) {
                    // Clamps so that body.bottom ends at endBottom minus spaceY.
                    body.offsetTo(body.left, endBottom - spaceY - body.height());
                    return true;
                } else {
                    body.offsetTo(body.left, body.top + body.height() + spaceY);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * No limits are applied. Keyframes follow only the horizontal part of the move.
     */
    public void offsetAllTo(float x, float y) {
        float oldLeft = body.left;
        body.offsetTo(x, y);
        updateKeyFrame(body.left - oldLeft);
    }


    /**
     * 根据之前设置好的裁剪快的宽高画出裁剪块
     *
     * @param canvas Canvas类
     * @param paint  Paint类
     */
    public void showControl(Canvas canvas, Paint paint) {
        if (isChecked()) {
            // Handles are rebuilt from the body on every draw, so trims made since setControlSize
            // show up. They are drawn only while the strip is checked.
            leftControl.left = body.left - controlWidth;
            leftControl.top = body.top - bodyBorderWidth;
            leftControl.right = body.left;
            leftControl.bottom = body.bottom + bodyBorderWidth;
            rightControl.left = body.right;
            rightControl.top = body.top - bodyBorderWidth;
            rightControl.right = body.right + controlWidth;
            rightControl.bottom = body.bottom + bodyBorderWidth;
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(leftControl, 5, 5, paint);
            canvas.drawRoundRect(rightControl, 5, 5, paint);

            // The paint is still white from the handles, so the top and bottom border lines
            // between them are white and bodyBorderWidth thick.
            paint.setStrokeWidth(bodyBorderWidth);
            canvas.drawLine(leftControl.right - bodyBorderWidth,
                    leftControl.top + bodyBorderWidth,
                    rightControl.left + bodyBorderWidth,
                    rightControl.top + bodyBorderWidth,
                    paint);
            canvas.drawLine(leftControl.right - bodyBorderWidth,
                    leftControl.bottom - bodyBorderWidth,
                    rightControl.left + bodyBorderWidth,
                    rightControl.bottom - bodyBorderWidth,
                    paint);
        }
    }

    public String getBodyColor() {
        return bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getBodyLongPressColor() {
        return bodyLongPressColor;
    }

    public void setBodyLongPressColor(String bodyLongPressColor) {
        this.bodyLongPressColor = bodyLongPressColor;
    }

    public void showBody(Canvas canvas, Paint paint) {
        // Color.parseColor throws IllegalArgumentException for an empty or malformed string. A
        // color must be set through setType with a known type, or through the setters, before the
        // body is drawn.
        if (longPress) {
            paint.setColor(Color.parseColor(bodyLongPressColor));
            canvas.drawRoundRect(body, 5, 5, paint);
        } else {
            paint.setColor(Color.parseColor(bodyColor));
            canvas.drawRoundRect(body, 5, 5, paint);
        }
    }

    public void updateBody(float left, float right) {
        // Ignored when the body is empty or the two edges are under 10 apart. This fixed 10 does
        // not depend on minBodyWidth.
        if (!body.isEmpty() && Math.abs(left - right) >= 10) {
            body.left = left;
            body.right = right;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void showTimeLineInfo(Canvas canvas, Paint paint) {
        if (!body.isEmpty()) {
            canvas.save();
            paint.setAntiAlias(true);
            // The text is half the body height. Its baseline sits one font-metrics height (bottom
            // minus top) below body.top, and the clip to the body cuts off long text.
            paint.setTextSize(body.height() / 2);
            paint.setColor(Color.BLACK);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float offset = fontMetrics.bottom - fontMetrics.top;
            canvas.clipRect(body);
            // The strip's own description wins over the layer's description.
            if (description != null && !description.isEmpty()) {
                canvas.drawText(description,
                        body.left,
                        body.top + offset,
                        paint);
            } else if (totalLayer != null && totalLayer.getDescription() != null && !"".equals(totalLayer.getDescription())) {
                canvas.drawText(totalLayer.getDescription(),
                        body.left,
                        body.top + offset,
                        paint);
            }
            // reset clears every paint setting, so later drawing has to reconfigure the paint.
            // restore removes the clip.
            paint.reset();
            canvas.restore();
        }
    }
}
