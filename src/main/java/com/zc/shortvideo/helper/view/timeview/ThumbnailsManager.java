/*
 * Keeps the ordered strips of video thumbnails on an editing timeline and lays them out in a row,
 * with the first strip's left edge at half the screen width and spaceX between strips. Adding,
 * replacing or deleting strips updates a running total width, then reset() places the strips and
 * resetThumbnailStrip() shifts them for trims and transitions and reports the scroll bounds.
 * Selecting a strip sets checkedIndex, which the left and right clip handles act on; each drag
 * step moves the strip's edge, shifts its neighbours and is reported through
 * OnLimitChangeListener. Transitions between neighbouring strips are stored as overlap widths, one
 * perBitmapSize per 1,000,000 units of duration. Most changes end by calling invalidate or
 * requestLayout on the owning ThumbnailsView, and that view calls the draw methods with its
 * Canvas.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.ViewConfiguration;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.manager.Constant;
import com.zz.ui.utils.MeasureUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbnailsManager {
    private Context context;
    /**
     * Screen x of the first strip's left edge. The constructor sets it to half the screen width,
     * and reset() and every new strip use it as the layout origin.
     */
    public int startX = 0;  //移动零点坐标
    /**
     * Running total that each add, replace and delete adjusts and passes to onTotalWidthChange.
     * setTotalWidth can overwrite it from outside.
     */
    private int totalWidth = 0;// 剪辑时间条的总宽度
    private int totalHeight = 0; //剪辑时间条的高度
    /**
     * Gap added after every strip, both when laying strips out and when summing widths.
     */
    private int spaceX = 10; //每个缩略图之间的间距
    private List<ThumbnailStrip> thumbnailStrips = new ArrayList<>();

    /**
     * Kept in step with checkedIndex by checkThumbnailsStrip, cancelCheck, deleteThumbnailStrip
     * and the bulk loaders.
     */
    private boolean hasOneCheck = false;// 是否有剪辑块选中
    /**
     * -1 means no strip is selected. The clip and key frame calls that take no index use this
     * value.
     */
    private int checkedIndex = -1;// 选中剪辑块的索引
    private boolean clipEnable = true;//是否开启裁剪功能

    private ThumbnailsView thumbnailsView;
    /**
     * Decoded on the first drawKeyFrame call and then reused for later frames.
     */
    Bitmap keyFrameOut, keyFrameIn;
    /**
     * Decoded together with hasTransitionIcon on the first drawTransitionIcon call that has strips
     * to draw.
     */
    Bitmap noTransitionIcon;
    Bitmap hasTransitionIcon;
    /**
     * Divisor for the ratio passed to onLeftChange and onRightChange. Both stopClip methods set it
     * back to 0.
     */
    private float lastThumbnailsDstWidth;
    /**
     * Sum of the left handle's movement during one drag. It is zeroed when a touch hits the left
     * handle and again after stopClipLeft reports it.
     */
    private float onceDistanceLeft;
    /**
     * Right-handle counterpart of onceDistanceLeft, zeroed by whetherCheckedThumbnailRightBtn and
     * stopClipRight.
     */
    private float onceDistanceRight;
    /**
     * 缩略图选中的监听
     */
    private OnCheckedThumbnailStripListener onCheckedThumbnailStripListener;
    private OnLimitChangeListener onLimitChangeListener;
    private OnTransitionDurationChangeListener onTransitionDurationChangeListener;
    private OnTransitionIconClickListener onTransitionIconClickListener;
    private OnResetDistanceListener onResetDistanceListener;
    /**
     * Width of one thumbnail. It scales transition durations into distances, and 0.4 of it is the
     * smallest width a clip may leave. addThumbnailStrips overwrites it with the first bitmap's
     * width, and deleteAllBitmapList restores it.
     */
    private int perBitmapSize = Constant.PERBITMAP_SIZE;//视频缩略图size

    /**
     * Strip height is fixed here to the default bitmap size and does not follow later changes to
     * perBitmapSize.
     */
    public ThumbnailsManager(Context context, ThumbnailsView thumbnailsView) {
        this.context = context;
        startX = MeasureUtil.getScreenWidth(context) / 2; //以中心点为索引 0 开始
        this.thumbnailsView = thumbnailsView;
        totalHeight = Constant.PERBITMAP_SIZE;
    }

    public void setSpaceX(int spaceX) {
        this.spaceX = spaceX;
    }

    /**
     * Copies the given strips into the list this class owns, unchecks each one, reports the total
     * with fromReset true, and then lays the strips out. checkedIndex and hasOneCheck are left as
     * they were.
     */
    public void setThumbnailStrips(List<ThumbnailStrip> thumbnailStrips) {
        if (this.thumbnailStrips != null)
            this.thumbnailStrips.clear();
        this.thumbnailStrips.addAll(thumbnailStrips);
        this.totalWidth = 0;
        //初始化 选择状态都为false
        for (int i = 0; i < this.thumbnailStrips.size(); i++) {
            this.thumbnailStrips.get(i).setChecked(false);
            // Sums the widths of the new strips, starting from zero. Unlike
            // prepareAddThumbnailStrip, spaceX is not added per strip here.
            this.totalWidth += this.thumbnailStrips.get(i).getAllBitmapWidth();
        }
        if (onLimitChangeListener != null)
            onLimitChangeListener.onTotalWidthChange(totalWidth,true);
        reset();
        resetThumbnailStrip();
    }

    //是否有块选中
    public boolean isHasOneCheck() {
        return hasOneCheck;
    }

    //获取选中块索引
    public int getCheckedIndex() {
        return checkedIndex;
    }

    //设置选中状态
    public void setCheck(boolean check, int position) {
        // Only the strip's own flag changes here. checkedIndex and hasOneCheck stay as they were,
        // so the clip calls keep using the earlier selection.
        if (thumbnailStrips != null && thumbnailStrips.size() != 0 && position >= 0 && position < thumbnailStrips.size()) {
            thumbnailStrips.get(position).setChecked(check);
            thumbnailsView.invalidate();
        }

    }

    //剪辑功能入口
    public boolean isClipEnable() {
        return clipEnable;
    }

    public void setClipEnable(boolean clipEnable) {
        this.clipEnable = clipEnable;
    }

    //缩略图一张图片的宽度
    public int getPerBitmapSize() {
        return perBitmapSize;
    }

    //拖拽条的总宽度
    public int getTotalWidth() {
        return totalWidth;
    }

    //拖拽条最大高度
    public int getTotalHeight() {
        return totalHeight;
    }

    //设置视图是否允许选中
    public void setCheckEnable(boolean checkEnable) {
        thumbnailsView.setCheckEnable(checkEnable);
    }

    //滚动到x位置的距离
    public float getScrollDistanceByIndex(int position) {
        if (thumbnailStrips != null && position >= 0 && position < thumbnailStrips.size()) {
            return thumbnailStrips.get(position).getThumbnailDstRectF().left;
        }
        return -1;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public List<ThumbnailStrip> getThumbnailStrips() {
        return thumbnailStrips;
    }

    //获取当前拖拽条总宽度
    public float getCutTotalWidth() {
        if (thumbnailStrips != null && thumbnailStrips.size() != 0) {
            float totalWidth = 0;
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                totalWidth += thumbnailStrips.get(i).getThumbnailDstRectF().width();
            }
            totalWidth += thumbnailStrips.size() * spaceX;
            return totalWidth;
        } else {
            return -1;
        }

    }

    /**
     * 根据索引 返回 缩略图块
     *
     * @param position
     * @return
     */
    public ThumbnailStrip getThumbnailStripByIndex(int position) {
        // Returns null for -1 and for any index at or past the end.
        if (position != -1 && thumbnailStrips.size() > position)
            return thumbnailStrips.get(position);
        return null;
    }

    /**
     * 清空所有位图
     */
    public void deleteAllBitmapList() {
        // Clears the strips and the selection without notifying listeners or redrawing. The caller
        // must refresh the view.
        if (thumbnailStrips.size() != 0) {
            thumbnailStrips.clear();
        }
        totalWidth = 0;
        // perBitmapSize returns to its default value until addThumbnailStrips sets it again.
        perBitmapSize = Constant.PERBITMAP_SIZE;
        hasOneCheck = false;
        checkedIndex = -1;
    }



    /**
     * 添加一个空的 视频片段
     */

    public void prepareAddThumbnailStrip(float width,int position){
        if (width <= 0)
            return;
        ThumbnailStrip thumbnailStrip = new ThumbnailStrip(width, totalHeight, MeasureUtil.getScreenWidth(context));
        thumbnailStrip.offsetThumbnailRectF(startX, 0); //时间条 起始位置
        thumbnailStrip.setTouchSlop(ViewConfiguration.get(thumbnailsView.getContext()).getScaledTouchSlop());
        thumbnailStrip.setClipEnable(clipEnable);
        // The position must lie between 0 and size inclusive, otherwise add throws. The checked
        // index is shifted when a strip is inserted at or before it.
        thumbnailStrips.add(position, thumbnailStrip);
        // Keeps the same strip selected. For example, with strip 2 checked, inserting at 1 makes
        // the checked index 3.
        if (checkedIndex != -1 && position <= checkedIndex)
            checkedIndex++;
        // Marks the new strip as still loading, so loadOverThumbnailsBitmap keeps returning false
        // until it is completed.
        if (thumbnailStrips.get(position).isLoadThumbnailOver())
            thumbnailStrips.get(position).setLoadThumbnailOver(false);
        // For example, a 300-wide strip with spaceX 10 adds 310.
        totalWidth += width + spaceX;
        if (onLimitChangeListener != null)
            onLimitChangeListener.onTotalWidthChange(totalWidth,false);
        thumbnailsView.requestLayout();
        adjustThumbnailsStripsLocation();
    }

    /**
     * 向片段中添加一个缩略图
     *
     * @param bitmap
     */
    public void addBitmapToThumbnailStrip(Bitmap bitmap, int position) {
        // A null bitmap or an out-of-range position is ignored.
        if (bitmap != null && position >= 0 && position < thumbnailStrips.size()) {
            thumbnailStrips.get(position).addBitmapToThumbnailStrip(bitmap);
            thumbnailsView.invalidate();
        }
    }

    /**
     * 缩略图是否加载完成
     *
     * @param position
     * @return
     */
    public boolean loadOverThumbnailsBitmap(int position) {
        // Marks the strip at position as done, then returns true only if every strip is done. An
        // invalid position marks nothing and returns false.
        if (position >= 0 && position < thumbnailStrips.size()) {
            if (!thumbnailStrips.get(position).isLoadThumbnailOver())
                thumbnailStrips.get(position).setLoadThumbnailOver(true);
            for (int j = 0; j < thumbnailStrips.size(); j++) {
                if (!thumbnailStrips.get(j).isLoadThumbnailOver())
                    return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 根据缩略图调整位置
     */
    public void adjustThumbnailsStripsLocation() {
        // Order matters: reset() puts strips at their base positions, and resetThumbnailStrip()
        // then shifts them from those positions for trims and transitions.
        reset();
        resetThumbnailStrip();
    }

    /**
     * 替换此缩略图的内容
     */
    public void replaceThumbnailStrip(int index, float width, float height) {
        // Swaps the strip at index for a new empty one of the given size. First it applies the
        // width difference to totalWidth and clears any transition linking the old strip to its
        // neighbours. Then it lays everything out again.
        if (thumbnailStrips != null && index >= 0 && index < thumbnailStrips.size()) {
            // Difference from the old strip's width, truncated to an int. For example, replacing
            // 300 with 250.6 gives -49.
            int changeWidth = (int) (width - thumbnailStrips.get(index).getWidthSize());
            totalWidth += changeWidth;
            if (index == 0) {
                // fromReset is true only when the first strip changes.
                onLimitChangeListener.onTotalWidthChange(totalWidth,true);
            } else {
                onLimitChangeListener.onTotalWidthChange(totalWidth,false);
            }
            //如果当前片段有转场 替换后 取消之前 配置的转场
            thumbnailsChangeCancelTransition(index);

            ThumbnailStrip thumbnailStrip = new ThumbnailStrip(width, height, MeasureUtil.getScreenWidth(context));
            thumbnailStrip.offsetThumbnailRectF(startX, 0);//时间条 起始位置
            thumbnailStrip.setTouchSlop(ViewConfiguration.get(thumbnailsView.getContext()).getScaledTouchSlop());
            thumbnailStrips.set(index, thumbnailStrip);
            thumbnailsView.requestLayout();
            reset();
            resetThumbnailStrip();
        }
    }


    /**
     * 添加 缩略图list
     *
     * @param allBitmapList
     */
    @Deprecated
    public void addThumbnailStrips(List<List<Bitmap>> allBitmapList) {
        // Appends one strip per bitmap list to the existing strips and adds each width plus spaceX
        // on top of the current total. It also clears the selection.
        if (allBitmapList == null || allBitmapList.size() == 0)
            return;
        hasOneCheck = false;
        checkedIndex = -1;
        // The first bitmap of the first list sets the thumbnail width used for all later
        // transition and clip math.
        perBitmapSize = allBitmapList.get(0).get(0).getWidth();
        for (int i = 0; i < allBitmapList.size(); i++) {
            ThumbnailStrip thumbnailStrip = new ThumbnailStrip(allBitmapList.get(i), totalHeight);
            thumbnailStrip.setTouchSlop(ViewConfiguration.get(thumbnailsView.getContext()).getScaledTouchSlop());
            thumbnailStrip.setClipEnable(clipEnable);
            if (thumbnailStrips != null) {
                totalWidth += thumbnailStrip.getWidthSize() + spaceX;
                thumbnailStrip.offsetThumbnailRectF(startX, 0);//时间条 起始位置
                thumbnailStrips.add(thumbnailStrip);
            }
        }
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onTotalWidthChange(totalWidth,false);
        }
        reset();
        resetThumbnailStrip();
        thumbnailsView.requestLayout();
    }


    /**
     * 根据片段位置删除缩略图
     *
     * @param index
     */
    public void deleteThumbnailStrip(int index) {
        // Removes the strip at index, clears the selection and subtracts the strip's width plus
        // one gap from the total.
        if (thumbnailStrips != null && index >= 0 && index < thumbnailStrips.size()) {
            checkedIndex = -1;
            hasOneCheck = false;
            totalWidth -= (thumbnailStrips.get(index).getWidthSize() + spaceX);
            if (onLimitChangeListener != null) {
                if (index == 0) {
                    onLimitChangeListener.onTotalWidthChange(totalWidth,true);
                } else {
                    onLimitChangeListener.onTotalWidthChange(totalWidth,false);
                }
            }
            //如果当前片段有转场 替换后 取消之前 配置的转场
            thumbnailsChangeCancelTransition(index);
            thumbnailStrips.remove(index);
            thumbnailsView.requestLayout();
            reset();
            resetThumbnailStrip();
        }
    }

    /**
     * 翻转缩略图
     *
     * @param index
     */
    public void reverseThumbnails(int index) {
        // Reverses the order of the bitmaps in the list returned by getThumbnail(), in place, and
        // then redraws.
        if (index > -1 && index < thumbnailStrips.size()) {
            Collections.reverse(thumbnailStrips.get(index).getThumbnail());
            thumbnailsView.invalidate();
        }
    }

    /**
     * 重置缩略图条的位置
     */
    private void reset() {
        // Places the strips left to right. The first goes to startX. positionX then becomes that
        // strip's source right edge plus spaceX, and each later strip moves it on by its source
        // width plus spaceX. For example, if the first strip's source right is 840 and the widths
        // after it are 200 and 150 with spaceX 10, the second goes to 850 and the third to 1060.
        if (thumbnailStrips != null) {
            int positionX = 0;
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (i == 0) {
                    thumbnailStrips.get(i).offsetToThumbnailRectF(startX);
                    positionX += thumbnailStrips.get(i).getThumbnailSrcRectF().right + spaceX;
                } else {
                    thumbnailStrips.get(i).offsetToThumbnailRectF(positionX);
                    positionX += thumbnailStrips.get(i).getThumbnailSrcRectF().width() + spaceX;
                }
            }
        }
    }

    /**
     * 重置缩略图
     */
    public void resetThumbnailStrip() {
        // Works out the minimum (distanceX) and maximum (totalWidth) scroll bounds and passes them
        // to onRest. A single strip uses its left distance plus its visible width and one gap.
        // With several strips, every trimmed strip or strip with a transition shifts the others,
        // as follows.
        float totalWidth = 0;
        float distanceX = 0;
        if (thumbnailStrips != null) {
            if (thumbnailStrips.size() == 1) {
                distanceX = thumbnailStrips.get(0).getLeftDistance();
                totalWidth = thumbnailStrips.get(0).getThumbnailDstRectF().width() + spaceX;
                totalWidth += distanceX;
                if (onResetDistanceListener != null)
                    onResetDistanceListener.onRest(distanceX, totalWidth);
            } else {
                for (int i = 0; i < thumbnailStrips.size(); i++) {
                    // The base is the sum of source widths plus gaps. Each trimmed or
                    // transitioning strip then adds its left distance to the minimum and its right
                    // distance to the maximum.
                    totalWidth += thumbnailStrips.get(i).getThumbnailSrcRectF().width() + spaceX;
                    if (thumbnailStrips.get(i).isHasCutOff() || thumbnailStrips.get(i).isTransitionNext() ||
                            thumbnailStrips.get(i).isHasTransition()) {
                        if (i == 0) {
                            distanceX += thumbnailStrips.get(i).getLeftDistance();
                            totalWidth += thumbnailStrips.get(i).getRightDistance();
                            if (thumbnailStrips.get(i).isHasTransition())
                                totalWidth -= thumbnailStrips.get(i).getTransitionDistance();
                            for (int j = i + 1; j < thumbnailStrips.size(); j++) {
                                // A change to the first strip moves every later strip by its right
                                // distance less its transition overlap.
                                thumbnailStrips.get(j).changeStartX(thumbnailStrips.get(i).getRightDistance() - thumbnailStrips.get(i).getTransitionDistance());
                            }
                        } else if (i == thumbnailStrips.size() - 1) {
                            distanceX += thumbnailStrips.get(i).getLeftDistance();
                            totalWidth += thumbnailStrips.get(i).getRightDistance();
                            for (int j = 0; j < thumbnailStrips.size() - 1; j++) {
                                // A change to the last strip moves every earlier strip by its left
                                // distance, and no transition overlap is subtracted here.
                                thumbnailStrips.get(j).changeStartX(thumbnailStrips.get(i).getLeftDistance());
                            }
                        } else if (i > 0 && i < thumbnailStrips.size()) {
                            distanceX += thumbnailStrips.get(i).getLeftDistance();
                            totalWidth += thumbnailStrips.get(i).getRightDistance();
                            if (thumbnailStrips.get(i).isHasTransition())
                                totalWidth -= thumbnailStrips.get(i).getTransitionDistance();
                            // A strip in the middle moves the strips before it by its left
                            // distance and the strips after it by its right distance less its
                            // transition overlap.
                            for (int j = i; j > 0; j--) {
                                thumbnailStrips.get(j - 1).changeStartX(thumbnailStrips.get(i).getLeftDistance());
                            }
                            for (int j = i; j < thumbnailStrips.size() - 1; j++)
                                thumbnailStrips.get(j + 1).changeStartX(thumbnailStrips.get(i).getRightDistance() - thumbnailStrips.get(i).getTransitionDistance());
                        }
                    }
                }
                if (onResetDistanceListener != null)
                    onResetDistanceListener.onRest(distanceX, totalWidth);
            }
        }
    }

    //添加视频编辑一个关键帧
    public void addKeyFrame(int position, float x) {
        if (position != -1 && position < thumbnailStrips.size()) {
            // Adds half the screen width, which is where startX is set, so callers pass x relative
            // to the timeline origin.
            x += MeasureUtil.getScreenWidth(context) / 2;
            thumbnailStrips.get(position).addKeyFrame(x);
            thumbnailsView.invalidate();
        }
    }

    public void setInKeyFrameStatus(int position, int outIndex) {
        if (position != -1 && position < thumbnailStrips.size()) {

            // outIndex is passed unchanged to the strip, and the view is then redrawn.
            thumbnailStrips.get(position).showKeyFrameInStatus(outIndex);
            thumbnailsView.invalidate();
        }
    }

    //删除当前选中关键帧
    public void deleteKeyFrame(int position) {
        if (position != -1 && position < thumbnailStrips.size()) {
            thumbnailStrips.get(position).deleteKeyFrame();
            thumbnailsView.invalidate();
        }
    }

    //删除当前视频所有关键帧
    public void deleteVideoAllKeyFrame(int position) {
        if (position != -1 && position < thumbnailStrips.size()) {
            thumbnailStrips.get(position).deleteAllKeyFrame();
            thumbnailsView.invalidate();
        }
    }

    //删除所有视频的关键帧
    public void deleteAllKeyFrame() {
        for (int i = 0; i < thumbnailStrips.size(); i++) {
            thumbnailStrips.get(i).deleteAllKeyFrame();
        }
        thumbnailsView.invalidate();
    }

    //绘制视频所有关键帧
    public void drawKeyFrame(Canvas canvas, Paint paint) {
        // Both icons are decoded again if either is missing, and are then reused.
        if (keyFrameIn == null || keyFrameOut == null) {
            keyFrameOut = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_out_key_frame);
            keyFrameIn = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_in_key_frame);
        }
        // The save and restore pair keeps any canvas changes made by the strips from reaching
        // later drawing.
        canvas.save();
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                ThumbnailStrip thumbnailStrip = thumbnailStrips.get(i);
                // Each strip's key frame icons are centred vertically on its source rect.
                float y = thumbnailStrip.getThumbnailSrcRectF().centerY();
                thumbnailStrip.drawKeyFramesIcon(canvas, paint, y, keyFrameIn, keyFrameOut);
            }
        }
        canvas.restore();
    }

    //删除指定片段的所有关键帧
    public void deleteKeyFrameByIndex(int position) {
        // Unlike deleteVideoAllKeyFrame, this does not redraw the view.
        if (position != -1 && position < thumbnailStrips.size())
            thumbnailStrips.get(position).deleteAllKeyFrame();
    }

    /**
     * 绘制没有被选中的缩略图
     *
     * @param canvas
     * @param paint
     */
    public void drawThumbnailStrip(Canvas canvas, Paint paint) {
        // Skips checked strips so that drawThumbnailChecked, called after this, can draw them on
        // top.
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (!thumbnailStrips.get(i).isChecked())
                    thumbnailStrips.get(i).drawThumbnailStrip(canvas, paint);
            }
        }
    }

    /**
     * 绘制选中的缩略图
     *
     * @param canvas
     * @param paint
     */
    public void drawThumbnailChecked(Canvas canvas, Paint paint) {
        // Draws each checked strip and then its selection decoration, so the decoration sits over
        // the thumbnails.
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).isChecked()) {
                    thumbnailStrips.get(i).drawThumbnailStrip(canvas, paint);
                    thumbnailStrips.get(i).drawCheckStatus(canvas, paint);
                }
            }
        }
    }

    /**
     * 绘制中间大转场移动按钮
     */
    public void drawTransitionIcon(Canvas canvas, Paint paint) {
        // Draws one icon on each boundary between strip i and strip i + 1, so the last strip gets
        // none. The icon shows whether that boundary already has a transition.
        if (thumbnailStrips.size() != 0) {
            if (noTransitionIcon == null || hasTransitionIcon == null) {
                noTransitionIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_add_transition);
                hasTransitionIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_transition);
            }
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (i >= 0 && i < thumbnailStrips.size() - 1) {
                    if (!thumbnailStrips.get(i).isChecked() && !thumbnailStrips.get(i + 1).isChecked()) {
                        if (thumbnailStrips.get(i).isHasTransition()) {
                            thumbnailStrips.get(i).drawTransitionIcon(canvas, paint, hasTransitionIcon);
                        } else {
                            thumbnailStrips.get(i).drawTransitionIcon(canvas, paint, noTransitionIcon);
                        }
                    } else {
                        // When either side of the boundary is selected, the strip's transition
                        // area is cleared instead of drawn.
                        thumbnailStrips.get(i).setTransitionRectFEmpty();
                    }
                }
            }
        }
    }

    /**
     * 设置 片段之间的转场状态
     *
     * @param index
     */
    public void setTransitionStatus(int index, long duration) {
        // Adds a transition, or resizes an existing one, between strip index and the next strip.
        // The overlap is duration / 1,000,000 × perBitmapSize. For example, 500,000 with
        // perBitmapSize 100 gives 50. The last strip is rejected because it has no right
        // neighbour.
        if (index >= 0 && index < thumbnailStrips.size() - 1) {
            ThumbnailStrip left = thumbnailStrips.get(index);
            ThumbnailStrip right = thumbnailStrips.get(index + 1);
            float transitionDistance = ((float) duration / 1000 / 1000) * perBitmapSize;
            // Old overlap minus new overlap. For example, going from 50 to 80 gives -30, which
            // pulls every later strip 30 to the left.
            float totalDistance = left.getTransitionDistance() - transitionDistance;
            if (left.isHasTransition()) {
                for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                    thumbnailStrips.get(i).changeStartX(totalDistance);
                }
                left.setTransitionDistance(transitionDistance);
                right.setTransitionNextDistance(transitionDistance);
                if (onLimitChangeListener != null)
                    onLimitChangeListener.onRightChangeEnd(index, totalDistance,false);
                thumbnailsView.invalidate();
            } else {
                left.setHasTransition(true);
                left.setTransitionDistance(transitionDistance);
                left.setTransitionDuration(duration);
                right.setTransitionNext(true);
                right.setTransitionNextDistance(transitionDistance);
                for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                    // A new transition pulls every later strip left by the full overlap.
                    thumbnailStrips.get(i).changeStartX(-transitionDistance);
                }
                if (onLimitChangeListener != null)
                    onLimitChangeListener.onRightChangeEnd(index, -transitionDistance,false);
                thumbnailsView.invalidate();
            }
        }
    }

    /**
     * 移除转场 修改相应 属性
     *
     * @param index
     */
    public void removeTransitionStatus(int index) {
        // Clears the transition flags on index and the next strip, then moves every later strip
        // right by the old overlap, which undoes the pull-left from setTransitionStatus.
        if (index < 0) return;
        float transitionDistance = thumbnailStrips.get(index).getTransitionDistance();
        thumbnailStrips.get(index).setTransitionDistance(0);
        thumbnailStrips.get(index).setTransitionDuration(0);
        thumbnailStrips.get(index).setHasTransition(false);
        if (index + 1 < thumbnailStrips.size()) {
            thumbnailStrips.get(index + 1).setTransitionNextDistance(0);
            thumbnailStrips.get(index + 1).setTransitionNext(false);
        }
        for (int i = index + 1; i < thumbnailStrips.size(); i++) {
            thumbnailStrips.get(i).changeStartX(transitionDistance);
        }
        if (onLimitChangeListener != null)
            onLimitChangeListener.onRightChangeEnd(index, transitionDistance,false);
        thumbnailsView.invalidate();
    }

    /**
     * 如果有替换缩略图 的情况 将转场状态删除 并加相应的隐藏状态删除
     *
     * @param index
     */
    private void thumbnailsChangeCancelTransition(int index) {
        // Clears the transition links between the strip at index and its neighbours, without
        // moving any strip. The strip at index keeps its flags because callers replace or remove
        // it and lay everything out again afterwards.
        if (thumbnailStrips.get(index).isHasTransition()) {
            if (index + 1 < thumbnailStrips.size()) {
                if (thumbnailStrips.get(index + 1).isTransitionNext()) {
                    thumbnailStrips.get(index + 1).setTransitionNext(false);
                    thumbnailStrips.get(index + 1).setTransitionNextDistance(0);
                    thumbnailStrips.get(index + 1).setTransitionDuration(0);
                }
            } else {
                Log.e("  deleteThumbnail ", " 移除转场状态失败 请检查索引值 : " + index);
            }
        }
        // An incoming transition belongs to the previous strip, so that strip's outgoing flags are
        // cleared.
        if (thumbnailStrips.get(index).isTransitionNext()) {
            if (index - 1 >= 0) {
                if (thumbnailStrips.get(index - 1).isHasTransition()) {
                    thumbnailStrips.get(index - 1).setHasTransition(false);
                    thumbnailStrips.get(index - 1).setTransitionDistance(0);
                    thumbnailStrips.get(index - 1).setTransitionDuration(0);
                }
            } else {
                Log.e("  deleteThumbnail ", " 移除转场状态失败 请检查索引值 : " + index);
            }
        }
    }

    public void setOnTransitionDurationChangeListener(OnTransitionDurationChangeListener durationChangeListener) {
        this.onTransitionDurationChangeListener = durationChangeListener;
    }

    //调整转场时间
    public void adjustTransitionDuration(int index, long duration) {
        // Sets a new overlap from duration using the same scale as setTransitionStatus. Later
        // strips are shifted by old minus new. For example, going from 80 to 50 gives 30 and moves
        // them right by 30. A strip with an outgoing transition also stores the duration and
        // updates the next strip's incoming distance.
        if (index >= 0 && index < thumbnailStrips.size()) {
            ThumbnailStrip thumbnailStrip = thumbnailStrips.get(index);
            float distance = ((float) duration / 1000 / 1000) * perBitmapSize;
            if (thumbnailStrip.isHasTransition()) {
                float cutDistance = thumbnailStrip.getTransitionDistance() - distance;
                thumbnailStrip.setTransitionDistance(distance);
                thumbnailStrip.setTransitionDuration(duration);
                if (index + 1 < thumbnailStrips.size()) {
                    if (thumbnailStrips.get(index + 1).isTransitionNext()) {
                        thumbnailStrips.get(index + 1).setTransitionNextDistance(distance);
                    }
                }
                for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                    thumbnailStrips.get(i).changeStartX(cutDistance);
                }
                if (onLimitChangeListener != null)
                    onLimitChangeListener.onRightChangeEnd(index, cutDistance,false);

                thumbnailsView.invalidate();
            } else if (thumbnailStrip.isTransitionNext()) {
                // For the strip after a transition, the stored next-distance becomes the new
                // distance, and later strips shift by the difference.
                float cutDistance = thumbnailStrip.getTransitionNextDistance() - distance;
                thumbnailStrip.setTransitionNextDistance(distance);
                //如果是前面转场发生变化 该片段可能有裁剪的数据 所以做偏移操作
                for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                    thumbnailStrips.get(i).changeStartX(cutDistance);
                }
                if (onLimitChangeListener != null) {
                    onLimitChangeListener.onRightChangeEnd(index, cutDistance,false);
                }
                thumbnailsView.invalidate();
            }
        }
    }

    //调整转场 左右移动 实时修改 时间
    private void adjustTransitionDuration(int position) {
        // Runs after each clip step. It shrinks a transition so that it fits inside the trimmed
        // strip, allowing at most half of the visible width minus 0.4 of perBitmapSize. It acts
        // only while the width is under six thumbnails and above the minimum.
        if (position >= 0 && position < thumbnailStrips.size() &&
                (int) thumbnailStrips.get(position).getThumbnailDstRectF().width() < perBitmapSize * 6 &&
                !(thumbnailStrips.get(position).getThumbnailDstRectF().width() <= (perBitmapSize * 0.4f))) {
            if ((position >= 0) && thumbnailStrips.get(position).isHasTransition()) {
                // For example, with perBitmapSize 100 and a visible width of 240, this gives (240
                // - 40) / 2 = 100. An overlap of 120 is then cut to 100, which is a duration of
                // 1,000,000.
                float cutDistance = (thumbnailStrips.get(position).getThumbnailDstRectF().width() - perBitmapSize * 0.4f) / 2;
                if (cutDistance < thumbnailStrips.get(position).getTransitionDistance()) {
                    float num = cutDistance / perBitmapSize;
                    // Nothing is adjusted unless a duration listener is set, so the stored value
                    // and the listener stay in step.
                    if (onTransitionDurationChangeListener != null) {
                        long duration = (long) (num * 1000 * 1000);
                        adjustTransitionDuration(position, duration);
                        onTransitionDurationChangeListener.onTransitionChange(position, duration);
                        // A strip that has transitions on both sides caps the incoming one to the
                        // same duration.
                        if (thumbnailStrips.get(position).isTransitionNext()) {
                            adjustTransitionDuration(position - 1, duration);
                            onTransitionDurationChangeListener.onTransitionChange(position - 1, duration);
                        }
                    }
                }
            } else if ((position > 0) && thumbnailStrips.get(position).isTransitionNext()) {
                ThumbnailStrip thumbnailStrip = thumbnailStrips.get(position);
                float cutDistance = (thumbnailStrip.getThumbnailDstRectF().width() - perBitmapSize * 0.4f) / 2;
                if (cutDistance < thumbnailStrip.getTransitionNextDistance()) {
                    float num = cutDistance / perBitmapSize;
                    if (onTransitionDurationChangeListener != null) {
                        long duration = (long) (num * 1000 * 1000);
                        adjustTransitionDuration(position - 1, duration);
                        onTransitionDurationChangeListener.onTransitionChange(position - 1, duration);
                    }
                }
            }
        }
    }

    /**
     * 是否处于当前缩略图中 返回当前缩略的位置 否则返回 -1
     *
     * @param x
     * @param y
     * @return
     */
    public int whetherInThumbnailStrip(float x, float y) {
        // Returns the first strip in list order that contains the point.
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).inThumbnailStrip(x, y))
                    return i;
            }
        }
        return -1;
    }

    /**
     * 点击了左边的拖动按钮
     */
    public boolean whetherCheckedThumbnailLeftBtn(float x, float y) {
        // Hit-tests only the checked strip. A hit starts a new drag, so the accumulated distance
        // is zeroed.
        if (thumbnailStrips.size() != 0 && checkedIndex != -1) {
            boolean whetherThumbnailLeftBtn = thumbnailStrips.get(checkedIndex).whetherThumbnailLeftBtn(x, y);
            if (whetherThumbnailLeftBtn) {
                onceDistanceLeft = 0;
            }
            return whetherThumbnailLeftBtn;
        }
        return false;
    }

    /**
     * 点击了右边拖动按钮
     */
    public boolean whetherCheckedThumbnailRightBtn(float x, float y) {
        if (thumbnailStrips.size() != 0 && checkedIndex != -1) {
            boolean whetherThumbnailRightBtn = thumbnailStrips.get(checkedIndex).whetherThumbnailRightBtn(x, y);
            if (whetherThumbnailRightBtn)
                onceDistanceRight = 0;
            return whetherThumbnailRightBtn;
        }
        return false;
    }

    /**
     * 点击了缩略图中切换转场的 区域
     */
    public int whetherThumbnailTransition(float x, float y) {
        // Returns the first strip whose transition area contains the point, or -1.
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).whetherThumbnailTransition(x, y))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Tells the listener that a clip is about to start on the checked strip. Nothing is sent when
     * no strip is selected.
     */
    public void prepareClip() {
        if (checkedIndex < 0)
            return;
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onPrepare(checkedIndex);
        }

    }

    //左拖动条移动
    public void clipLeft(float length) {
        clipLeft(length, checkedIndex);
    }

    //右拖动条移动距离
    public void clipRight(float length) {
        clipRight(length, checkedIndex);
    }

    //左拖动条移动
    public void clipLeft(float length, int position) {
        // Moves the left edge of the strip at position by length. The edge is kept between the
        // source left edge and the point that leaves minWidth. Earlier strips follow the edge, and
        // the step is added to the drag total and reported.
        if (length == 0 || position == -1)
            return;
        ThumbnailStrip thumbnailStrip = thumbnailStrips.get(position);
        RectF thumbnailDstRectF = thumbnailStrip.getThumbnailDstRectF();
        RectF thumbnailSrcRectF = thumbnailStrip.getThumbnailSrcRectF();
        //截止最小的宽度拖动条宽度为 perBitmapSize * 0.4f
        float minWidth = perBitmapSize * 0.4f;
        // Already at the source edge and still dragging outward, or at the minimum width and still
        // dragging inward: nothing to do.
        if (thumbnailDstRectF.left == thumbnailSrcRectF.left && length <= 0)
            return;
        if (thumbnailDstRectF.left + minWidth == thumbnailDstRectF.right && length >= 0)
            return;
        // Clamps both ways. For example, with perBitmapSize 100 (minWidth 40), a visible area of
        // 100 to 200 and a source left of 50, a length of -80 becomes -50, and +80 becomes 200 -
        // 40 - 100 = 60.
        if (thumbnailDstRectF.left + length < thumbnailSrcRectF.left)
            length = thumbnailSrcRectF.left - thumbnailDstRectF.left;
        if (thumbnailDstRectF.width() - length < minWidth)
            length = thumbnailDstRectF.right - minWidth - thumbnailDstRectF.left;
        if (length == 0)
            return;
        // The strip itself can refuse the move, and then nothing is shifted or reported.
        if (!thumbnailStrip.clipLeft(length))
            return;
        //如果是从第二条之后的进行改变 前面的缩略图跟随偏移
        if (position >= 1 && position <= thumbnailStrips.size() - 1) {
            // Earlier strips move by the same length, so the gap before the trimmed edge stays
            // spaceX.
            for (int i = position; i > 0; i--) {
                thumbnailStrips.get(i - 1).changeStartX(length);
            }
        }

        onceDistanceLeft+=length;
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onLeftChange(position, length, (onceDistanceLeft * 1f) / lastThumbnailsDstWidth);
        }
        // Called last, so any transition cap works from the width after the trim.
        adjustTransitionDuration(position);
    }

    //右拖动条移动距离
    public void clipRight(float length, int position) {
        // Moves the right edge of the strip at position by length, using the same clamping as
        // clipLeft but mirrored, and later strips follow the edge.
        if (length == 0 || position == -1)
            return;
        ThumbnailStrip thumbnailStrip = thumbnailStrips.get(position);
        RectF thumbnailDstRectF = thumbnailStrip.getThumbnailDstRectF();
        RectF thumbnailSrcRectF = thumbnailStrip.getThumbnailSrcRectF();
        //截止最小的宽度拖动条 perBitmapSize * 0.4f
        float minWidth = perBitmapSize * 0.4f;
        if (thumbnailDstRectF.right == thumbnailSrcRectF.right && length >= 0)
            return;
        if (thumbnailDstRectF.right - minWidth == thumbnailDstRectF.left && length <= 0)
            return;
        if (thumbnailDstRectF.right + length > thumbnailSrcRectF.right)
            length = thumbnailSrcRectF.right - thumbnailDstRectF.right;
        // For example, with a visible area of 100 to 200 and minWidth 40, a length of -80 would
        // leave 20 and becomes 100 + 40 - 200 = -60.
        if (thumbnailDstRectF.width() + length < minWidth)
            length = thumbnailDstRectF.left + minWidth - thumbnailDstRectF.right;
        if (length == 0)
            return;
        if (!thumbnailStrip.clipRight(length)) {
            return;
        }
        //后面的缩略图跟随偏移
        if (position >= 0 && position < thumbnailStrips.size() - 1) {
            // Later strips move by the same length, so the gap after the trimmed edge stays
            // spaceX.
            for (int i = position; i < thumbnailStrips.size() - 1; i++) {
                thumbnailStrips.get(i + 1).changeStartX(length);
            }
        }
        onceDistanceRight+=length;
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onRightChange(position, length, (onceDistanceRight * 1f) / lastThumbnailsDstWidth);
        }
        adjustTransitionDuration(position);
    }

    /**
     * 左拖动条移动结束 这里做一些回调
     */
    public void stopClipLeft(boolean fromUser) {
        // Reports the left handle's total movement for the drag, resets the drag state and removes
        // every key frame of the checked strip. If no limit listener is set, none of this happens.
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onLeftChangeEnd(getCheckedIndex(), onceDistanceLeft,fromUser);
            onceDistanceLeft = 0;
            lastThumbnailsDstWidth = 0;
            deleteVideoAllKeyFrame(checkedIndex);
        }
    }

    /**
     * 右拖动条移动结束 这里做一些回调
     */
    public void stopClipRight(boolean fromUser) {
        // Right-handle counterpart of stopClipLeft, with the same reset and key frame removal,
        // done only when a listener is set.
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onRightChangeEnd(getCheckedIndex(), onceDistanceRight,fromUser);
            onceDistanceRight = 0;
            lastThumbnailsDstWidth = 0;
            deleteVideoAllKeyFrame(checkedIndex);
        }
    }

    /**
     * 选中缩略图块
     *
     * @param position
     */
    public void checkThumbnailsStrip(int position) {
        // Toggles selection. For example, with strip 1 checked, tapping 3 sends onCancelChecked(1)
        // and onChecked(3), and tapping 3 again sends onCancelChecked(3) and clears the selection.
        // Each listener call comes before the flag changes.
        if (position != -1 && position < thumbnailStrips.size()) {
            if (position != checkedIndex && checkedIndex != -1) {
                thumbnailStrips.get(checkedIndex).setChecked(false);
                if (onCheckedThumbnailStripListener != null) {
                    onCheckedThumbnailStripListener.onCancelChecked(checkedIndex);
                }
            }
            if (thumbnailStrips.get(position).isChecked()) {
                if (onCheckedThumbnailStripListener != null) {
                    onCheckedThumbnailStripListener.onCancelChecked(position);
                }
                thumbnailStrips.get(position).setChecked(false);
                checkedIndex = -1;
                hasOneCheck = false;
            } else {
                if (onCheckedThumbnailStripListener != null) {
                    onCheckedThumbnailStripListener.onChecked(position);
                }
                thumbnailStrips.get(position).setChecked(true);
                checkedIndex = position;
                hasOneCheck = true;
            }
            //发生点击选中事件 重绘视图
            thumbnailsView.invalidate();
        }
    }

    /**
     * 取消选中
     */
    public void cancelCheck() {
        // Unchecks every checked strip, with one onCancelChecked per strip, and clears the
        // selection state even when no strip was checked.
        if (thumbnailStrips.size() != 0) {
            checkedIndex = -1;
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).isChecked() && thumbnailStrips.get(i).isChecked()) {
                    thumbnailStrips.get(i).setChecked(false);
                    if (onCheckedThumbnailStripListener != null) {
                        onCheckedThumbnailStripListener.onCancelChecked(i);
                    }
                }
            }
            hasOneCheck = false;
            thumbnailsView.invalidate();
        }
    }

    /**
     * Returns false for -1 or any index at or past the end.
     */
    public boolean isCheck(int position) {
        if (thumbnailStrips.size() != 0 && position != -1 && position < thumbnailStrips.size()) {
            return thumbnailStrips.get(position).isChecked();
        }
        return false;
    }

    /**
     * 选择转场点
     *
     * @param position
     */
    public void clickTransition(int position) {
        // Only forwards the position. Showing or changing the transition is left to the listener.
        if (onTransitionIconClickListener != null)
            onTransitionIconClickListener.onTransitionClick(position);
    }

    /**
     * 缩略图选中的监听
     */
    public interface OnCheckedThumbnailStripListener {
        void onChecked(int position);

        void onCancelChecked(int position);
    }

    /**
     * 缩略图左右拖动条监听回调
     */
    public interface OnLimitChangeListener {
        void onLeftChange(int position, float distance, float ratio);

        void onRightChange(int position, float distance, float ratio);

        void onPrepare(int position);
        /**
         * fromReset is true from setThumbnailStrips and when strip 0 is replaced or deleted.
         */
        void onTotalWidthChange(int width,boolean fromReset);
        void onLeftChangeEnd(int position, float distance,boolean fromUser);

        void onRightChangeEnd(int position, float distance,boolean fromUser);
    }

    //选中中间转场位置的回调
    public interface OnTransitionIconClickListener {
        void onTransitionClick(int position);
    }

    //移动转场时间的回调
    public interface OnTransitionDurationChangeListener {
        void onTransitionChange(int position, long duration);
    }

    //完全初始化完成后 回调 至外部
    public interface OnResetDistanceListener {
        /**
         * Receives the distanceX and totalWidth computed by resetThumbnailStrip as the scroll
         * bounds.
         */
        void onRest(float minX, float maxX);
    }

    public void setOnCheckedThumbnailStripListener(OnCheckedThumbnailStripListener listener) {
        this.onCheckedThumbnailStripListener = listener;
    }

    public void setOnLimitChangeListener(OnLimitChangeListener listener) {
        this.onLimitChangeListener = listener;
    }

    public void setOnTransitionIconClickListener(OnTransitionIconClickListener listener) {
        this.onTransitionIconClickListener = listener;
    }

    public void setOnResetDistanceListener(OnResetDistanceListener listener) {
        this.onResetDistanceListener = listener;
    }
}
