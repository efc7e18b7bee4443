/*
 * Keeps the ordered list of timeline blocks shown by a TimeLineView and turns media times into
 * block geometry and back, at perBitmapWidth pixels per second of layer time in microseconds. New
 * blocks are pushed down row by row until they no longer collide with existing ones. Each block's
 * left and right drag limits are worked out from its neighbours on the same row. Selection
 * (checkRectFPosition) and long-press dragging (longpressIndex with lastRectF as the restore
 * point) are shared state. Callers must select a block before offsetLeft, offsetRight or
 * changeStop, and must call longpressStatus before offsetALl and cleanLongPress after it. Changes
 * are reported through three optional listener interfaces.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.manager.Constant;
import com.zc.shortvideo.helper.manager.TotalLayer;

import java.util.ArrayList;
import java.util.List;

public class TimeLinesManager {
    /**
     * Width the view measures to; the setter requests a new layout so a change takes effect.
     */
    private int totalWidth;
    /**
     * Grows only through calculateHeight or the setter, and is handed to each block as its end
     * bottom.
     */
    private int totalHeight;
    public int startTop = 10; //默认开始两侧顶部的空隙
    public int bodyHeight = 77;//默认时间样式高度
    /**
     * Rows are one body height plus this gap apart: with the defaults the first row's top is 10,
     * the second's is 10 + 77 + 20 = 107, and the third's is 204.
     */
    public int spaceY = 20; //默认时间块间垂直距离
    public int spaceX = 10;  //默认时间块间水平距离
    /*
     * 时间线视图
     */
    private TimeLineView timeLineView;
    //时间线两侧control阴影区域宽
    private int controlWidth = 0;
    // 时间线两端座椅body区域宽 即bodyRectF两侧rightControlRectF宽度
    private int bodyBorderWidth = 0;
    //整体时间线左边限制
    private int entiretyLeftLimit = 0;
    //整体时间线右边限制
    private int entiretyRightLimit = 0;
    //判断是否只有一个被选中的块
    private boolean hasOneRectFCheck = false;
    //当前被选中时间块位置索引
    private int checkRectFPosition = -1;
    //保存时间块集合
    private List<TimeLine> timeLines = new ArrayList<TimeLine>();
    //保存同排的时间轴对象
    private List<TimeLine> sameRowTimeLines = new ArrayList<TimeLine>();
    //上一步操作所存在范围， 用于参数比较回退位置
    private RectF lastRectF = new RectF();
    //每s的宽度
    private int perBitmapWidth = Constant.PERBITMAP_SIZE;
    //监听长按时间线的索引
    private int longpressIndex = -1;
    //关键帧
    Bitmap keyFrameIn;
    /**
     * Both icons are decoded and scaled once, in drawKeyFrame, to the height of the first block,
     * and are reused on every later draw.
     */
    Bitmap keyFrameOut;

    /**
     * The view is held only to request layout, to invalidate and to reach resources.
     */
    public TimeLinesManager(TimeLineView timeLineView) {
        this.timeLineView = timeLineView;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
        timeLineView.requestLayout();
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    /**
     * Unlike setTotalWidth, this does not request layout, and calculateHeight only ever raises the
     * value above it.
     */
    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void setBodyHeight(int bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    /**
     * Only blocks created after this call receive these sizes, because they are copied into each
     * block inside addTimeLine.
     */
    public void setControlSize(int controlSize, int bodyBorderSize) {
        this.controlWidth = controlSize;
        this.bodyBorderWidth = bodyBorderSize;
    }

    /**
     * Returns at once for an unchanged value. With isAdjust, blocks reaching left of the new limit
     * are moved to start at it and reported with -1 for start and end. Blocks that end at or
     * before it are removed. The loop runs from the end so that a removal never shifts an index
     * still to be visited.
     */
    public void setEntiretyLeftLimit(int _left, boolean isAdjust) {
        if (entiretyLeftLimit == _left) {
            return;
        }
        this.entiretyLeftLimit = _left;
        if (timeLines != null && timeLines.size() != 0) {
            if (isAdjust) {
                for (int i = timeLines.size() - 1; i >= 0; i--) {
                    if (timeLines.get(i).getBody().left < _left) {
                        timeLines.get(i).offsetLeftTo(_left);
                        if (onTimeLineChangeListener != null) {
                            onTimeLineChangeListener.onChangeStop(timeLines.get(i), -1, -1, getAdjustStartTimeByIndex(i), (float) 0);
                        }
                    }
                    if (timeLines.get(i).getBody().right <= _left) {
                        if (onTimeLineChangeListener != null) {
                            // The removal happens inside the listener call, so without a change
                            // listener the block stays in the list.
                            onTimeLineChangeListener.onDelete(timeLines.remove(i), i);
                        }
                    }
                }
            }
        }
        timeLineView.invalidate();
    }

    /**
     * Same pattern as the left limit, but always applied. Blocks running past the new right edge
     * are cut to it, and the end-time difference is reported negated. Only within that branch is a
     * block removed, when its left now lies at or beyond the limit.
     */
    public void setEntiretyRightLimit(int _right) {
        if (entiretyRightLimit == _right) {
            return;
        }
        entiretyRightLimit = _right;
        if (timeLines != null && timeLines.size() != 0) {
            for (int i = timeLines.size() - 1; i >= 0; i--) {
                if (timeLines.get(i).getBody().right > _right) {
                    timeLines.get(i).offsetRightTo(_right);
                    if (onTimeLineChangeListener != null) {
                        onTimeLineChangeListener.onChangeStop(timeLines.get(i), -1, -1, 0, -getAdjustEndTimeByIndex(i));
                    }

                    if (timeLines.get(i).getBody().left >= _right) {
                        if (onTimeLineChangeListener != null) {
                            onTimeLineChangeListener.onDelete(timeLines.remove(i), i);
                        }
                    }
                }
            }
        }
        timeLineView.invalidate();
    }

    public int getEntiretyLeftLimit() {
        return entiretyLeftLimit;
    }

    public int getEntiretyRightLimit() {
        return entiretyRightLimit;
    }

    public boolean isHasOneRectFCheck() {
        return hasOneRectFCheck;
    }

    public int getCheckRectFPosition() {
        return checkRectFPosition;
    }

    public List<TimeLine> getTimeLines() {
        return timeLines;
    }

    /**
     * Requires a checked block; with checkRectFPosition at -1 the list lookup throws.
     */
    public TimeLine getCurrentTimeLine() {
        return timeLines.get(checkRectFPosition);
    }

    public RectF getBodyRectF(int position) {
        return timeLines.get(position).getBody();
    }

    public TimeLine getTimeLine(int position) {
        return timeLines.get(position);
    }


    /**
     * 根据索引获取时间轴对应起始时间
     *
     * @param index
     */
    public float getAdjustStartTimeByIndex(int index) {
        if (index != -1) {
            // Pixels become seconds measured from the left limit: with a limit of 100, a left edge
            // of 300 and 100 pixels per second, the result is 2.0.
            return (timeLines.get(index).getBody().left - entiretyLeftLimit) / perBitmapWidth;

        }
        return 0;
    }

    /**
     * 根据索引获取时间轴对应结束时间
     *
     * @param index
     */
    public float getAdjustEndTimeByIndex(int index) {
        if (index != -1) {
            // Measured against the right limit, so a block ending before that limit gives a
            // negative value.
            return (timeLines.get(index).getBody().right - entiretyRightLimit) / perBitmapWidth;

        }
        return 0;
    }

    public float getTimeLineStartTime() {
        if (getCheckRectFPosition() != -1) {
            // Start and end of the checked block are both measured from the left limit; -1 means
            // nothing is checked.
            return (timeLines.get(checkRectFPosition).getBody().left - entiretyLeftLimit) / perBitmapWidth;
        }
        return -1;
    }

    public float getTimeLineEndTime() {
        if (getCheckRectFPosition() != -1) {
            return (timeLines.get(checkRectFPosition).getBody().right - entiretyLeftLimit) / perBitmapWidth;
        }
        return -1;
    }

    /**
     * 判断范围是否在主体范围内
     *
     * @param eventX
     * @param eventY
     * @return
     */
    public int whetherInTimeLines(float eventX, float eventY) {
        // When blocks overlap, the earliest one in list order wins.
        for (int i = 0; i < timeLines.size(); i++) {
            if (timeLines.get(i).whetherInBodyRectF(eventX, eventY)) {
                return i;
            }
        }
        return -1;
    }

    public boolean whetherInTimeLinesByIndex(float eventX, float eventY, int index) {
        if (index < 0 || index >= timeLines.size()) {
            return false;
        }
        // Tests the bare body rectangle instead of the block's own hit test used by
        // whetherInTimeLines.
        return timeLines.get(index).getBody().contains(eventX, eventY);
    }

    /**
     * 判断范围是否在主体范围内左控件内
     *
     * @param eventX
     * @param eventY
     * @return
     */
    public boolean whetherInLeftControlByIndex(float eventX, float eventY, int index) {
        if (index < 0 || index >= timeLines.size()) {
            return false;
        }
        return timeLines.get(index).whetherInLeftRectF(eventX, eventY);
    }

    /**
     * 判断范围是否在主体范围内右控件内
     *
     * @param eventX
     * @param eventY
     * @return
     */
    public boolean whetherInRightControlByIndex(float eventX, float eventY, int index) {
        if (index < 0 || index >= timeLines.size()) {
            return false;
        }
        return timeLines.get(index).whetherInRightRectF(eventX, eventY);
    }

    /**
     * 根据给定的画笔以及画布绘制时间轴块、关键帧
     *
     * @param canvas
     * @param paint
     */
    public void drawTimeLines(Canvas canvas, Paint paint) {
        // Each block draws body, then side controls, then its info. Key-frame icons are drawn
        // after every block so they sit on top.
        for (TimeLine timeLine : timeLines) {
            if (!timeLine.isLongPress()) {
                timeLine.showBody(canvas, paint);
            } else {
                timeLine.showBody(canvas, paint);
            }
            timeLine.showControl(canvas, paint);
            timeLine.showTimeLineInfo(canvas, paint);
        }
        drawKeyFrame(canvas, paint);
    }

    /**
     * 根据开始x坐标，时间线类型创建默认宽度为1的时间线块
     *
     * @param startX
     * @param type
     */
    public TimeLine addTimeLine(float startX, String type) {
        // A one-pixel-wide placeholder block; its real width is expected to come later through
        // upDateTimeLine or offsets.
        RectF rect = new RectF();
        rect.left = startX;
        rect.top = startTop;
        rect.right = rect.left + 1;
        rect.bottom = rect.top + bodyHeight;
        // Placement here looks only at row tops, not at horizontal overlap, so each such block
        // gets a row of its own.
        adjustTimeLineRectFInSameLine(rect);
        TimeLine timeLine = new TimeLine(rect);
        timeLine.setTotalLayer(null);
        timeLine.setType(type);
        timeLine.setClipEnable(true);
        timeLine.setSpaceX(spaceX);
        timeLine.setSpaceY(spaceY);
        timeLine.setControlSize(controlWidth, bodyBorderWidth);
        // A right limit of 0 counts as unset and is not passed to the block.
        if (entiretyLeftLimit >= 0) {
            timeLine.setLeftLimit(entiretyLeftLimit);
        }
        if (entiretyRightLimit != 0) {
            timeLine.setRightLimit(entiretyRightLimit);
        }
        timeLines.add(timeLine);
        // The height is recomputed before the new block's end bottom is set, so the block receives
        // the total that already includes its own row.
        calculateHeight();
        timeLine.setEndBottom(totalHeight);
        timeLineView.invalidate();
        updateLimit(timeLines.size() - 1);
        return timeLine;
    }

    /**
     * 初始化时间块
     *
     * @param layer
     * @param startX
     * @param type
     */
    public TimeLine addTimeLine(TotalLayer layer, float startX, String type) {
        // Returns null for a missing layer or an empty type; a null type would throw here.
        if (layer == null || type.isEmpty()) {
            return null;
        }
        layer.getStartTime();
        // 时间总长
        long timeRangeValue = layer.getDuration();
        RectF rect = new RectF();
        rect.left = startX;
        rect.top = startTop;
        // The duration in microseconds becomes seconds, then pixels: 2,500,000 µs at 100 pixels
        // per second gives a width of 250.
        rect.right = rect.left + (float) timeRangeValue * 1.0f / 1000 / 1000 * perBitmapWidth;
        rect.bottom = rect.top + bodyHeight;
        return addTimeLine(rect, type, layer);
    }

    /**
     * 根据目标矩形范围、类型等创建时间块方法
     *
     * @param rect
     * @param type
     */
    private TimeLine addTimeLine(RectF rect, String type, TotalLayer layer) {
        if (rect != null) {
            // Clamping applies only to rectangles at least 10 px wide. A limit value of 0 is
            // treated as unset on either side.
            if (rect.width() >= 10) {
                if (entiretyLeftLimit != 0 && entiretyRightLimit != 0 && rect.left <= entiretyLeftLimit && rect.right >= entiretyRightLimit) {
                    rect.left = entiretyLeftLimit;
                    rect.right = entiretyRightLimit;
                }
                if (entiretyLeftLimit != 0) {
                    if (rect.left < entiretyLeftLimit) {
                        rect.left = entiretyLeftLimit;
                    }
                }
                if (entiretyRightLimit != 0) {
                    if (rect.right > entiretyRightLimit) {
                        rect.right = entiretyRightLimit;
                    }
                }
            }
        }
        // Every block starts on the first row and adjustTimeLineRectF moves it down until it
        // overlaps nothing.
        rect.top = startTop;
        adjustTimeLineRectF(rect);
        TimeLine timeLine = new TimeLine(rect);
        timeLine.setTotalLayer(layer);
        timeLine.setType(type);
        timeLine.setClipEnable(true);
        timeLine.setSpaceX(spaceX);
        timeLine.setSpaceY(spaceY);
        timeLine.setControlSize(controlWidth, bodyBorderWidth);
        if (entiretyLeftLimit >= 0) {
            timeLine.setLeftLimit(entiretyLeftLimit);
        }
        if (entiretyRightLimit != 0) {
            timeLine.setRightLimit(entiretyRightLimit);
        }
        timeLines.add(timeLine);
        // Neighbour limits are derived here, before the height pass, while the other overload runs
        // them in the opposite order.
        updateLimit(timeLines.size() - 1);
        calculateHeight();
        timeLine.setEndBottom(totalHeight);
        timeLineView.invalidate();
        return timeLine;
    }

    /**
     * 删除特定时间块
     *
     * @param layer
     */
    public void deleteTimeLine(TotalLayer layer) {
        // Blocks are matched by layer identity, not by equality.
        int pos = getTimeLineIndex(layer);
        if (pos != -1) {
            deleteTimeLine(pos);
        }
    }

    public void deleteTimeLine(int pos) {
        if (pos == -1 || pos >= timeLines.size()) {
            return;
        }
        // Keeps the checked index pointing at the same block: it is cleared if that block is
        // removed and moved down by one if the block sat later. For example, a checked index of 3
        // becomes 2 when index 1 is removed.
        if (checkRectFPosition == pos) {
            checkRectFPosition = -1;
            hasOneRectFCheck = false;
        } else if (checkRectFPosition > pos) {
            checkRectFPosition--;
        }
        timeLines.remove(pos);
        timeLineView.invalidate();
    }

    /**
     * This overload removes by object and leaves checkRectFPosition and hasOneRectFCheck
     * untouched.
     */
    public void deleteTimeLine(TimeLine line) {
        if (line == null || timeLines.size() == 0) {
            return;
        }
        timeLines.remove(line);
        timeLineView.invalidate();
    }

    /**
     * 更新时间块主体范围
     *
     * @param startUs
     * @param endUs
     * @param layer
     */
    public void upDateTimeLine(long startUs, long endUs, TotalLayer layer) {
        int pos = getTimeLineIndex(layer);
        if (pos != -1 && pos < timeLines.size()) {
            // Both microsecond values are converted to pixels. Only the start is offset by the
            // left limit in the overload below; the end value is passed through as converted.
            upDateTimeLine((float) startUs * 1.0f / 1000 / 1000 * perBitmapWidth, (float) endUs * 1.0f / 1000 / 1000 * perBitmapWidth, pos);
        }
    }

    /**
     * 更新时间块范围
     *
     * @param startXScale
     * @param endXScale
     * @param position
     */
    public void upDateTimeLine(float startXScale, float endXScale, int position) {
        if (position != -1 && position < timeLines.size()) {
            timeLines.get(position).updateBody(entiretyLeftLimit + startXScale, endXScale);
            timeLineView.invalidate();
        }
    }

    /**
     * 校验画中画 可控范围
     *
     * @param isLeftControl 是否是左侧控件被拉动
     */
    public void inspectPIPTimeLine(boolean isLeftControl) {
        // Acts only on a checked block of type pip or audio, whose layer is then read without a
        // null check. When both a video and an audio layer exist, the audio layer's cut range
        // wins.
        if (checkRectFPosition == -1) {
            return;
        }
        TimeLine timeLine = timeLines.get(checkRectFPosition);
        if (!"pip".equalsIgnoreCase(timeLine.getType()) && !"audio".equalsIgnoreCase(timeLine.getType())) {
            return;
        }
        TotalLayer pip = timeLines.get(checkRectFPosition).getTotalLayer();
        LSOLayer lsoLayer = pip.getLsoLayer();
        LSOAudioLayer audioLayer = pip.getLsoAudioLayer();
        //最大裁剪时间
        long cutStartTime = 0;
        long cutEndTiem = 0;
        long originDuration = 0;
        float maxWidth = 0;
        if (lsoLayer != null) {
            cutStartTime = lsoLayer.getCutStartTimeUs();
            cutEndTiem = lsoLayer.getCutEndTimeUs();
            // The widest allowed body is the layer's cut range in pixels: a cut from 0 to
            // 3,000,000 µs at 100 pixels per second allows 300.
            maxWidth = (float) (cutEndTiem - cutStartTime) * 1.0f / 1000 / 1000 * perBitmapWidth;
            originDuration = lsoLayer.getOriginalDurationUs();
        }
        if (audioLayer != null) {
            cutStartTime = audioLayer.getCutStartTimeUs();
            cutEndTiem = audioLayer.getCutEndTimeUs();
            maxWidth = (float) (cutEndTiem - cutStartTime) * 1.0f / 1000 / 1000 * perBitmapWidth;
            originDuration = audioLayer.getOriginalDurationUs();
        }
        //判断拉长是否超过最大控制
        if (timeLine.getBody().width() <= maxWidth || (cutStartTime > 0 && cutEndTiem != originDuration)) {
            return;
        }
        if (isLeftControl) {
            float current = timeLine.getBody().width();
            // Shrinks from the side that was dragged: a 340-pixel body with a maximum of 300 has
            // its left edge moved right by 40.
            timeLine.offsetLeft(current - maxWidth);
            float curretXScale = timeLine.getBody().left - entiretyLeftLimit;
            // A left edge at or before the limit maps to a start time of 0.
            float startTime = curretXScale <= 0 ? 0 : (float) curretXScale / perBitmapWidth;
            if (onTimeLineLongClickListener != null) {
                onTimeLineLongClickListener.onSuccessChange(timeLine, startTime, curretXScale);
            }
        } else {
            float current = timeLine.getBody().width();
            timeLine.offsetRight(-(current - maxWidth));
        }
        timeLineView.invalidate();
    }

    /**
     * 对时间条添加时间偏移量执行更改
     */
    public void updateTimeLineStartTimeMapStrip(float startTime, boolean allSync) {
        // Blocks without a layer are skipped. When allSync is set, or when a block spans the whole
        // limit range, its position and width are written to the layer as a cut in microseconds.
        // Afterwards every block is moved and resized to match the layer's own start time and
        // duration.
        for (int i = 0; i < timeLines.size(); i++) {
            TimeLine timeLine = timeLines.get(i);
            if (timeLine.getTotalLayer() == null) {
                continue;
            }
            if (allSync || timeLine.getBody().width() >= entiretyRightLimit - entiretyLeftLimit) {
                float checkStart = (timeLine.getBody().left - entiretyLeftLimit);
                float durationTime = (timeLine.getBody().width());
                checkStart = checkStart / perBitmapWidth;
                durationTime = durationTime / perBitmapWidth;

                if (checkStart < 0) {
                    checkStart = 0;
                }
                // With a limit of 50, a left edge of 250, a width of 400 and 100 pixels per
                // second, the cut starts at 2,000,000 µs and lasts 4,000,000 µs.
                float rangeStart = checkStart * 1000 * 1000;
                long rangeDuration = (long) (durationTime * 1000 * 1000);
                timeLine.getTotalLayer().setCutDuration((long) rangeStart, (long) rangeDuration, 0, 0, false);
            }
            //按图层时间同步时间块的位置和宽度
            TotalLayer totalLayer = timeLine.getTotalLayer();
            // Uses the constant directly instead of perBitmapWidth; the two hold the same value
            // unless the field is changed.
            float startXScale = (float) (totalLayer.getStartTime() * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE + entiretyLeftLimit;
            float endXScale = (float) (totalLayer.getDuration() * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
            if (startXScale != timeLine.getBody().left) {
                timeLine.offsetAllTo(startXScale, timeLine.getBody().top);
            }
            if (endXScale != timeLine.getBody().width()) {
                timeLine.offsetRight(endXScale - timeLine.getBody().width());
            }
        }
    }

    /**
     * 根据total获取索引
     *
     * @param layer
     */
    private int getTimeLineIndex(TotalLayer layer) {
        if (layer != null) {
            for (int i = 0; i < timeLines.size(); i++) {
                if (timeLines.get(i).getTotalLayer() == layer) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 查询在此区域内是否已经有时间块，有则把当前时间块放在最后
     *
     * @param rectF
     */
    private void adjustTimeLineRectF(RectF rectF) {
        // Recursive placement. Blocks overlapping the rectangle are collected, and for each one
        // still overlapping, the rectangle moves down a row and the search repeats until a free
        // spot is found. RectF.intersects ignores shared edges, so blocks that only touch stay on
        // one row.
        List<RectF> hasTimeLineRectFs = new ArrayList<RectF>();
        if (timeLines.size() != 0) {
            for (int i = 0; i < timeLines.size(); i++) {
                if (RectF.intersects(getBodyRectF(i), rectF)) {
                    hasTimeLineRectFs.add(getBodyRectF(i));
                }
            }
        }
        if (hasTimeLineRectFs.size() != 0) {
            for (RectF hasTimeLineRectF : hasTimeLineRectFs) {
                if (RectF.intersects(hasTimeLineRectF, rectF)) {
                    rectF.offset(0, rectF.height() + spaceY);
                    adjustTimeLineRectF(rectF);
                }
            }
        }
    }

    /**
     * 查询在此区域内是否有同行时间块，有则把当前时间块放在最后
     *
     * @param rectF
     */
    private void adjustTimeLineRectFInSameLine(RectF rectF) {
        List<RectF> hasTimeLineRectFs = new ArrayList<RectF>();
        if (timeLines.size() != 0) {
            for (int i = 0; i < timeLines.size(); i++) {
                // Any block with exactly the same top occupies the row, wherever it lies
                // horizontally. With tops 10 and 107 taken, the new rectangle ends at 204.
                if (getBodyRectF(i).top == rectF.top) {
                    hasTimeLineRectFs.add(getBodyRectF(i));
                }
            }
        }
        if (hasTimeLineRectFs.size() != 0) {
            rectF.offset(0, rectF.height() + spaceY);
            adjustTimeLineRectFInSameLine(rectF);
        }
    }

    /**
     * 判断时间块是否有重叠
     *
     * @param rectF
     */
    private boolean hasIntersects(RectF rectF) {
        // Always false when no drag is active. The dragged block itself is skipped, so only
        // collisions with other blocks count.
        for (int i = 0; i < timeLines.size(); i++) {
            //判断是否为自己
            if (longpressIndex != -1 && i != longpressIndex && RectF.intersects(timeLines.get(i).getBody(), rectF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算当前更改后的时间块默认高度
     */
    private void calculateHeight() {
        // The total height only ever grows, to the lowest bottom plus spaceY: bottoms of 87 and
        // 184 give 204. When it grows, every block's end bottom is updated and the view is
        // re-measured.
        if (timeLines.size() == 0) {
            return;
        }
        int currentHeight = 0;
        //遍历寻找当前布局中时间块 最大值
        for (TimeLine timeLine : timeLines) {
            if (timeLine.getBody().bottom > currentHeight) {
                currentHeight = (int) timeLine.getBody().bottom;
            }
        }
        if (currentHeight != 0) {
            if (totalHeight < currentHeight + spaceY) {
                totalHeight = currentHeight + spaceY;
                for (int i = 0; i < timeLines.size(); i++) {
                    timeLines.get(i).setEndBottom(totalHeight);
                }
                timeLineView.requestLayout();
            }
        }
    }

    /**
     * 情况所有bodyRectF选中状况
     */
    public void clearCheck() {
        // Clears selection silently; the overload below can also report each deselected block.
        for (TimeLine timeLine : timeLines) {
            if (timeLine.isChecked()) {
                timeLine.setChecked(false);
            }
        }
        hasOneRectFCheck = false;
        checkRectFPosition = -1;
        timeLineView.invalidate();
    }

    public void clearCheck(boolean clickNone) {
        for (TimeLine timeLine : timeLines) {
            if (timeLine.isChecked()) {
                timeLine.setChecked(false);
                // onCancelChecked fires only for blocks that were checked, and only when clickNone
                // is set.
                if (clickNone) {
                    if (onTimeLineClickListener != null) {
                        onTimeLineClickListener.onCancelChecked(timeLine);
                    }
                }
            }
        }
        hasOneRectFCheck = false;
        checkRectFPosition = -1;
        timeLineView.invalidate();
    }

    /**
     * Changes only the drawn check flag; checkRectFPosition and hasOneRectFCheck stay as they
     * were.
     */
    public void setCheck(int index, boolean isCheck) {
        if (index < 0 || index >= timeLines.size()) {
            return;
        }
        timeLines.get(index).setChecked(isCheck);
        timeLineView.invalidate();
    }

    public void setCheck(TimeLine line, boolean isCheck) {
        if (line == null || !timeLines.contains(line)) {
            return;
        }
        line.setChecked(isCheck);
        timeLineView.invalidate();
    }

    /**
     * 根据当前被check的位置返回时间线
     *
     * @return
     */
    public TimeLine getCheckTimeLineByPosition() {
        // Bounds-checked form of getCurrentTimeLine that returns null when nothing valid is
        // checked.
        if (checkRectFPosition != -1 && checkRectFPosition < timeLines.size()) {
            return timeLines.get(checkRectFPosition);
        }
        return null;
    }

    //改变的左边距
    public void offsetLeft(float x) {
        // Requires a checked block. Listeners hear of the change only when the block allows
        // clipping.
        TimeLine line = timeLines.get(checkRectFPosition);
        line.offsetLeft(x);
        if (onTimeLineChangeListener != null && line.isClipEnable()) {
            onTimeLineChangeListener.onChangeTimeLine(timeLines.get(checkRectFPosition));
        }
    }

    //改变的右边距
    public void offsetRight(float x) {
        TimeLine line = timeLines.get(checkRectFPosition);
        line.offsetRight(x);
        if (onTimeLineChangeListener != null && line.isClipEnable()) {
            onTimeLineChangeListener.onChangeTimeLine(timeLines.get(checkRectFPosition));
        }
    }

    /**
     * 改变位置后得到时间差并回调
     */
    public void changeStop() {
        // Converts the offsets gathered during one drag into seconds: a left offset of -50 px at
        // 100 pixels per second gives -0.5. These are reported together with the new absolute
        // times. A non-zero left offset makes inspectPIPTimeLine treat the left handle as the one
        // dragged. The offsets are zeroed last, so the next drag starts from nothing.
        TimeLine line = timeLines.get(checkRectFPosition);
        float leftChangeOnceOffset = line.getLeftOnceOffset();
        float rightChangeOnceOffset = line.getRightOnceOffset();
        float startTimeSpace = leftChangeOnceOffset == 0 ? 0 : (float) leftChangeOnceOffset * 1.0f / perBitmapWidth;
        float endTimeSpace = rightChangeOnceOffset == 0 ? 0 : (float) rightChangeOnceOffset * 1.0f / perBitmapWidth;
        if (onTimeLineChangeListener != null) {
            onTimeLineChangeListener.onChangeStop(getCurrentTimeLine(), getTimeLineStartTime(), getTimeLineEndTime(), startTimeSpace, endTimeSpace);
        }
        inspectPIPTimeLine(startTimeSpace != 0);
        line.setLeftOnceOffset(0);
        line.setRightOnceOffset(0);
    }

    //整根时间轴的滑动
    public boolean offsetALl(float x, float y) {
        // Only works between longpressStatus and cleanLongPress. It returns what the block's
        // offsetAll reports and false when no drag is active.
        if (longpressIndex != -1 && longpressIndex < timeLines.size()) {
            boolean isOut = timeLines.get(longpressIndex).offsetAll(x, y);
            if (onTimeLineLongClickListener != null)
                onTimeLineLongClickListener.onLongClickTimeLine(timeLines.get(longpressIndex));
            return isOut;
        }
        return false;
    }

    /**
     * 根据索引设置时间轴位置选中状态
     *
     * @param position
     * @param isCheck
     */
    public void setCheckBodyByIndex(int position, boolean isCheck) {
        // Clears every other selection first so only one block is checked, then recomputes that
        // block's neighbour limits; the index is not bounds-checked.
        clearCheck();
        timeLines.get(position).setChecked(isCheck);
        checkRectFPosition = position;
        hasOneRectFCheck = true;
        updateLimit(position);
        timeLineView.invalidate();
    }

    /**
     * 根据对象设置时间轴位置选中状态
     *
     * @param line
     * @param isCheck
     */
    public void setCheckBody(TimeLine line, boolean isCheck) {
        // After clearCheck, hasOneRectFCheck stays false here, and nothing changes if the block is
        // not in the list.
        clearCheck();
        for (int i = 0; i < timeLines.size(); i++) {
            if (timeLines.get(i) == line) {
                timeLines.get(i).setChecked(isCheck);
                checkRectFPosition = i;
                updateLimit(i);
                timeLineView.invalidate();
                return;
            }
        }
    }

    public int getLongpressIndex() {
        return longpressIndex;
    }

    /**
     * 时间轴块长按状态
     *
     * @param position
     */
    public void longpressStatus(int position) {
        // Releases the previous long-press block and copies the pressed body into lastRectF as the
        // restore point. The block's limits are widened to the whole range so it can be dragged
        // anywhere; collisions are judged only on release.
        if (longpressIndex != -1 && longpressIndex < timeLines.size()) {
            timeLines.get(longpressIndex).setLongPress(false);
        }
        longpressIndex = position;
        RectF currentRectF = timeLines.get(position).getBody();
        lastRectF.left = currentRectF.left;
        lastRectF.top = currentRectF.top;
        lastRectF.right = currentRectF.right;
        lastRectF.bottom = currentRectF.bottom;
        timeLines.get(position).setLongPress(true);
        timeLines.get(position).setLeftLimit(entiretyLeftLimit);
        timeLines.get(position).setRightLimit(entiretyRightLimit);
    }

    /**
     * 长按事件消失，把该时间轴块赋予正常色
     */
    public void cleanLongPress() {
        // On release, a block dropped onto another is moved back to its saved position. Otherwise
        // the new start time and the horizontal distance moved are reported, and the height is
        // recomputed because the block may now sit lower. A move from left 200 to 350 with a limit
        // of 50 at 100 pixels per second reports 3.0 seconds and an offset of 150.
        if (longpressIndex != -1 && longpressIndex < timeLines.size()) {
            timeLines.get(longpressIndex).setLongPress(false);
            if (!lastRectF.isEmpty()) {
                boolean isInLimit = hasIntersects(timeLines.get(longpressIndex).getBody());
                //发生重叠，恢复原来地址，否则更新位置
                if (isInLimit) {
                    timeLines.get(longpressIndex).offsetAllTo(lastRectF.left, lastRectF.top);
                } else {
                    if (onTimeLineLongClickListener != null) {
                        float needOffset = timeLines.get(longpressIndex).getBody().left - lastRectF.left;
                        float curretXScale = timeLines.get(longpressIndex).getBody().left - entiretyLeftLimit;
                        float startTime = curretXScale <= 0 ? 0 : (float) curretXScale / perBitmapWidth;
                        onTimeLineLongClickListener.onSuccessChange(timeLines.get(longpressIndex), startTime, needOffset);
                    }
                    calculateHeight();
                }
            }
            // Resetting both fields makes a second call do nothing until the next long press.
            lastRectF.setEmpty();
            longpressIndex = -1;
        }
    }

    /**
     * 根据当前已选时间轴块，找出对应box边距
     *
     * @param position
     */
    public void updateLimit(int position) {
        // Rebuilds the same-row list from blocks with an equal top and a different left, which
        // also excludes the block itself. The nearest block ending before this one sets its left
        // limit, and the nearest block starting after it sets its right limit. Each neighbour is
        // given the matching limit back, and a side with no neighbour falls back to the overall
        // limit. For a row of 100–200, 250–300 (current) and 400–500, the limits become 200 and
        // 400, the first block's right limit becomes 250 and the last block's left limit becomes
        // 300.
        RectF currentRectF = timeLines.get(position).getBody();
        TimeLine currentTimeLine = timeLines.get(position);
        if (sameRowTimeLines.size() != 0) {
            sameRowTimeLines.clear();
        }
        for (TimeLine timeLine : timeLines) {
            if (currentRectF.top == timeLine.getBody().top && (currentRectF.left != timeLine.getBody().left)) {
                sameRowTimeLines.add(timeLine);
            }
        }
        if (sameRowTimeLines.size() == 0) {
            currentTimeLine.setLeftLimit(entiretyLeftLimit);
            currentTimeLine.setRightLimit(entiretyRightLimit);
        } else {
            TimeLine leftTimeLine = null;
            TimeLine rightTimeLine = null;
            for (int i = 0; i < sameRowTimeLines.size(); i++) {
                RectF bodyRect = sameRowTimeLines.get(i).getBody();
                if (bodyRect.right <= currentRectF.left) {
                    if (currentTimeLine.getLeftLimit() <= bodyRect.right) {
                        currentTimeLine.setLeftLimit((int) bodyRect.right);
                        leftTimeLine = sameRowTimeLines.get(i);
                    }
                }
                if (bodyRect.left >= currentRectF.right) {
                    if (currentTimeLine.getRightLimit() >= bodyRect.left) {
                        currentTimeLine.setRightLimit((int) bodyRect.left);
                        rightTimeLine = sameRowTimeLines.get(i);
                    }
                }
            }
            if (leftTimeLine != null) {
                leftTimeLine.setRightLimit((int) currentRectF.left);
            } else {
                currentTimeLine.setLeftLimit(entiretyLeftLimit);
            }
            if (rightTimeLine != null) {
                rightTimeLine.setLeftLimit((int) currentRectF.right);
            } else {
                currentTimeLine.setRightLimit(entiretyRightLimit);
            }
        }
    }

    public void addKeyFrame(int position, float center_x) {
        // Each key-frame call is ignored for an index outside the list and redraws the view
        // otherwise.
        if (position != -1 && position < timeLines.size()) {
            timeLines.get(position).addKeyFrame(center_x);
            timeLineView.invalidate();
        }
    }

    public void setInKeyFrameStatus(int position, int keyFramePos) {
        if (position != -1 && position < timeLines.size()) {
            timeLines.get(position).showKeyFrameInStatus(keyFramePos);
            timeLineView.invalidate();
        }
    }

    public void deleteKeyFrame(int position) {
        if (position != -1 && position < timeLines.size()) {
            timeLines.get(position).deleteKeyFrame();
            timeLineView.invalidate();
        }
    }

    public void deleteVideoAllKeyFrame(int position) {
        if (position != -1 && position < timeLines.size()) {
            timeLines.get(position).deleteAllKeyFrame();
            timeLineView.invalidate();
        }
    }

    public void deleteAllKeyFrame() {
        for (int i = 0; i < timeLines.size(); i++) {
            timeLines.get(i).deleteAllKeyFrame();
        }
        timeLineView.invalidate();
    }

    public void drawKeyFrame(Canvas canvas, Paint paint) {
        // Saving and restoring the canvas keeps any state changed while drawing icons from leaking
        // into later drawing.
        canvas.save();
        if (timeLines.size() != 0) {
            if (keyFrameIn == null || keyFrameOut == null) {
                keyFrameOut = BitmapFactory.decodeResource(timeLineView.getContext().getResources(), R.drawable.icon_out_key_frame);
                keyFrameIn = BitmapFactory.decodeResource(timeLineView.getContext().getResources(), R.drawable.icon_in_key_frame);
                // Scale ratio is the first block's height over the icon height: a 154-pixel icon
                // on 77-pixel blocks is halved.
                float maxHeight = timeLines.get(0).getBody().height();
                keyFrameIn = scaleBitmap(keyFrameIn, maxHeight / keyFrameIn.getHeight());
                keyFrameOut = scaleBitmap(keyFrameOut, maxHeight / keyFrameOut.getHeight());
            }
            for (int i = 0; i < timeLines.size(); i++) {
                TimeLine timeLine = timeLines.get(i);
                // Icons are centred vertically on each block's body.
                timeLine.drawKeyFramesIcon(canvas, paint, timeLine.getBody().centerY(), keyFrameIn, keyFrameOut);
            }
        }
        canvas.restore();
    }

    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        // A ratio of exactly 1 returns the same bitmap; any other ratio yields a new scaled
        // bitmap. A null input passes straight through.
        if (ratio == 1.0f) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    /**
     * 时间轴点击事件
     */
    private OnTimeLineClickListener onTimeLineClickListener;

    /**
     * Within this class only onCancelChecked is invoked, from clearCheck(true).
     */
    public interface OnTimeLineClickListener {
        void onClickTimeLine(TimeLine timeLine);

        void onCancelChecked(TimeLine timeLine);
    }

    public void setOnTimeLineClickListener(OnTimeLineClickListener onTimeLineClickListener) {
        this.onTimeLineClickListener = onTimeLineClickListener;
    }

    public OnTimeLineClickListener getOnTimeLineClickListener() {
        return onTimeLineClickListener;
    }

    /**
     * 时间轴变化事件
     */
    private OnTimeLineChangeListener onTimeLineChangeListener;

    /**
     * onChangeTimeLine fires during handle drags, and onChangeStop at the end of a drag or when a
     * limit change moves a block, with -1 for start and end. onDelete fires when a limit change
     * pushes a block out of range.
     */
    public interface OnTimeLineChangeListener {
        void onChangeTimeLine(TimeLine timeLine);

        void onChangeStop(TimeLine timeLine, float start, float end, float startTimeSpace, float endTimeSpace);

        void onDelete(TimeLine timeLine, int position);
    }

    public void setOnTimeLineChangeListener(OnTimeLineChangeListener onTimeLineChangeListener) {
        this.onTimeLineChangeListener = onTimeLineChangeListener;
    }

    public OnTimeLineChangeListener getOnTimeLineChangeListener() {
        return onTimeLineChangeListener;
    }

    /**
     * 长按
     */
    private OnTimeLineLongClickListener onTimeLineLongClickListener;

    /**
     * onLongClickTimeLine fires on every drag step, and onSuccessChange after an accepted drop or
     * a trimmed picture-in-picture left edge.
     */
    public interface OnTimeLineLongClickListener {
        void onLongClickTimeLine(TimeLine timeLine);

        void onLongClickStop(TimeLine timeLine);

        void onSuccessChange(TimeLine timeLine, float startXScale, float needOffset);
    }

    public void setOnTimeLineLongClickListener(OnTimeLineLongClickListener onTimeLineLongClickListener) {
        this.onTimeLineLongClickListener = onTimeLineLongClickListener;
    }

    public OnTimeLineLongClickListener getOnTimeLineLongClickListener() {
        return onTimeLineLongClickListener;
    }
}
