/*
 * Lays out and draws one clip's row of video thumbnails on a timeline, with trim handles at both
 * ends and a transition icon at its right edge. thumbnailSrcRectF spans the full untrimmed row and
 * fixes where the bitmaps are drawn. thumbnailDstRectF is the visible, trimmed part, used to clip
 * drawing and for hit tests, and the two cut buttons sit just outside it. Moves shift all rects
 * together, while clipLeft and clipRight move only one edge of the destination rect and its button
 * and add up the trimmed amounts. drawTransitionIcon also records the icon's touch area, so
 * transition hit tests reflect the last draw.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * isChecked and isClipEnable come from BaseStrip; they decide whether the selection and the
 * transition cut-outs are drawn and whether trimming is allowed.
 */
public class ThumbnailStrip extends BaseStrip{

    /**
     * Left trim handle, btnWidth wide, placed right against the destination rect's left edge and
     * moved with that edge while trimming.
     */
    private RectF leftBtn;

    /**
     * Full untrimmed extent of the row; its top-left is the origin from which bitmaps are laid
     * out, and trimming never changes it.
     */
    private RectF thumbnailSrcRectF;

    /**
     * Visible part of the row after trimming; it starts as a copy of the source rect and bounds
     * both drawing and hit tests.
     */
    private RectF thumbnailDstRectF;

    /**
     * Right trim handle, btnWidth wide, placed right against the destination rect's right edge.
     */
    private RectF rightBtn;

    private RectF transitionRectF = new RectF();// 为了接收点击事件添加的特殊属性

    /**
     * 剪切按钮的宽度，剪切按钮为矩形
     */
    private int btnWidth = 50;

    /**
     * 对应的每个缩略图的位图
     */
    private List<Bitmap> thumbnail = new ArrayList<>();

    /**
     * Created when the first bitmap is added; while it is null, scaleRatio has not been computed
     * yet. Once created it is reused as the draw transform.
     */
    private Matrix matrix = null;

    private boolean loadThumbnailOver = true; // 是否加载完成图片集，防止未加载完成而先进行编辑

    private float leftDistance = 0; // 左区间剪切量

    private float rightDistance = 0; // 右区间剪切量

    private boolean hasCutOff = false; // 示意是否已经剪切过

    private boolean hasTransition = false; // 示意是否被认为要添加过渡

    private float transitionDistance = 0; // 开始添加过渡区域需要让ThumbnailStrip向左移动的距离，该距离由添加的过渡区长度决定

    private boolean isTransitionNext = false; // 是否是右侧过渡块，用于处理该块绘制时的区域预处理

    private float transitionNextDistance = 0; // 若为右侧过渡块，left向右移动的距离

    private long transitionDuration = 0; // 该处过渡块播放的时长

    /**
     * Reused for each transition cut-out, so drawing allocates no new Path.
     */
    private Path path = new Path();

    /**
     * Initial row width used to build the rects; setWidthSize changes only this field, not the
     * rects.
     */
    private float widthSize;

    private float heightSize;

    /**
     * Drawing origin for the first bitmap, kept equal to the source rect's left by every move.
     */
    private float startX;

    private float startY;

    /**
     * Fixed by the first added bitmap as heightSize divided by that bitmap's width.
     */
    float scaleRatio;

    public ThumbnailStrip(float widthSize, float heightSize, int width) {
        this.widthSize = widthSize;
        this.heightSize = heightSize;
        // Handles are 5% of the passed width, e.g. 1080 gives 54 px, truncated to int.
        btnWidth = (int) (width * 0.05f);
        // Must run after the sizes and btnWidth are set, because the rects are built from them.
        initDisplayArea();
    }

    @Deprecated
    public ThumbnailStrip(List<Bitmap> thumbnail, float heightSize) {
        if (thumbnail == null && thumbnail.size() == 0) {
            return;
        }
        this.thumbnail = thumbnail;
        // Row width is the sum of the given bitmaps' widths, e.g. three 60 px frames make 180.
        for (Bitmap bitmap : thumbnail) {
            widthSize += bitmap.getWidth();
        }
        this.heightSize = heightSize;
        initDisplayArea();
    }

    public boolean isLoadThumbnailOver() {
        return loadThumbnailOver;
    }

    public void setLoadThumbnailOver(boolean loadThumbnailOver) {
        this.loadThumbnailOver = loadThumbnailOver;
    }

    public boolean isHasCutOff() {
        return hasCutOff;
    }

    public void setHasCutOff(boolean hasCutOff) {
        this.hasCutOff = hasCutOff;
    }

    public boolean isHasTransition() {
        return hasTransition;
    }

    public void setHasTransition(boolean hasTransition) {
        this.hasTransition = hasTransition;
    }

    public boolean isTransitionNext() {
        return isTransitionNext;
    }

    public void setTransitionNext(boolean transitionNext) {
        isTransitionNext = transitionNext;
    }

    public float getTransitionDistance() {
        return transitionDistance;
    }

    public void setTransitionDistance(float transitionDistance) {
        this.transitionDistance = transitionDistance;
    }

    public float getTransitionNextDistance() {
        return transitionNextDistance;
    }

    public void setTransitionNextDistance(float transitionNextDistance) {
        this.transitionNextDistance = transitionNextDistance;
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public List<Bitmap> getThumbnail() {
        return thumbnail;
    }

    private int touchSlop; // 移动距离标志

    private int scrollDistance;

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    /**
     * Sums the current bitmaps' widths, which need not match the source rect's width when the
     * strip was built from a given widthSize.
     */
    public float getAllBitmapWidth() {
        float width = 0;
        for (Bitmap bitmap : thumbnail) {
            width += bitmap.getWidth();
        }
        return width;
    }

    private void initDisplayArea() {
        thumbnailSrcRectF = new RectF(0f, 0f, widthSize, heightSize);
        thumbnailDstRectF = new RectF(thumbnailSrcRectF);
        leftBtn = new RectF();
        leftBtn.left = thumbnailDstRectF.left - btnWidth;
        leftBtn.top = thumbnailDstRectF.top;
        leftBtn.right = thumbnailDstRectF.left;
        leftBtn.bottom = thumbnailDstRectF.bottom;
        rightBtn = new RectF();
        rightBtn.left = thumbnailDstRectF.right;
        rightBtn.top = thumbnailDstRectF.top;
        rightBtn.right = rightBtn.left + btnWidth;
        rightBtn.bottom = thumbnailDstRectF.bottom;
        // The casts truncate fractional origins; later moves store the origin without truncation.
        startX = (int) thumbnailSrcRectF.left;
        startY = (int) thumbnailSrcRectF.top;
    }

    public RectF getThumbnailDstRectF() {
        return thumbnailDstRectF;
    }

    public RectF getThumbnailSrcRectF() {
        return thumbnailSrcRectF;
    }

    /**
     * Reads the source rect's width, not the widthSize field.
     */
    public float getWidthSize() {
        return thumbnailSrcRectF.width();
    }

    public void setWidthSize(int widthSize) {
        this.widthSize = widthSize;
    }

    public float getHeightSize() {
        return heightSize;
    }

    public void setScrollDistance(int scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    /**
     * Clears the icon hit area, so whetherThumbnailTransition reports no hit until
     * drawTransitionIcon runs again.
     */
    public void setTransitionRectFEmpty(){
        if (transitionRectF != null){
            transitionRectF.setEmpty();
        }
    }

    /**
     * Returns the bitmap unchanged for ratio 1 and a new scaled copy otherwise; both axes use the
     * same ratio, so the aspect ratio is kept.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        if (ratio == 1) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    /**
     * Scales every added frame by the ratio taken from the first frame: with heightSize 120 and a
     * first frame 240 px wide, each frame is scaled by 0.5, so a square frame becomes 120 px wide.
     * Null bitmaps are ignored.
     */
    public void addBitmapToThumbnailStrip(Bitmap bitmap){
        if (null != bitmap && thumbnail != null) {
            if (matrix == null) {
                matrix = new Matrix();
                scaleRatio = 1.0f * heightSize / bitmap.getWidth();
            }
            thumbnail.add(scaleBitmap(bitmap, scaleRatio));
        }
    }

    /**
     * Lays the bitmaps left to right from startX with no gaps, e.g. two 60 px frames starting at
     * x=100 land at 100 and 160. Clipping to the destination rect hides the trimmed parts while
     * untrimmed frames keep their positions.
     */
    public void drawThumbnailStrip(Canvas canvas, Paint paint) {
        float startX = this.startX;
        float startY = this.startY;

        // save and restore keep the clips below from affecting later drawing on the same canvas.
        canvas.save();

        // 特殊处理边缘缩略图，提前裁剪画布再绘制；
        canvas.clipRect(thumbnailDstRectF);

        path.reset();
        // A strip that follows a transition loses a triangle at its top-left:
        // transitionNextDistance wide along the top, narrowing to a point at the bottom-left
        // corner.
        if(isTransitionNext){
            path.moveTo(thumbnailDstRectF.left,thumbnailDstRectF.top);
            path.lineTo(thumbnailDstRectF.left + transitionNextDistance, thumbnailDstRectF.top);
            path.lineTo(thumbnailDstRectF.left, thumbnailDstRectF.bottom);
            path.close();
            // Cut-outs apply only while the strip is unchecked, so a selected strip shows its full
            // rectangle.
            if (!isChecked()) {
                // clipOutPath exists from API 26; older versions get the same exclusion through
                // Region.Op.DIFFERENCE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(path);
                } else {
                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                }
            }
        }
        // A strip with a transition loses a triangle at its bottom-right: transitionDistance wide
        // along the bottom, narrowing to the top-right corner. Both cut-outs combine with the
        // rectangle clip.
        if (hasTransition) {
            path.reset();
            path.moveTo(thumbnailDstRectF.right - transitionDistance,thumbnailDstRectF.bottom);
            path.lineTo(thumbnailDstRectF.right,thumbnailDstRectF.bottom);
            path.lineTo(thumbnailDstRectF.right, thumbnailDstRectF.top);
            path.close();
            if (!isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(path);
                } else {
                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                }
            }
        }
        Matrix drawMatrix = matrix != null ? matrix : new Matrix();
        for (int i = 0; i < thumbnail.size(); i++) {
            // The shared matrix is created by addBitmapToThumbnailStrip. A non-empty list drawn
            // before any add uses a local matrix instead.
            drawMatrix.setTranslate(startX, startY);
            canvas.drawBitmap(thumbnail.get(i), drawMatrix, paint);
            startX += thumbnail.get(i).getWidth();
        }

        canvas.restore();
    }

    /**
     * Draws only when checked: a 5 px white outline inset by 5 px, then both trim handles filled.
     * The paint is reset first, so the caller's settings are lost, and anti-aliasing is left off
     * afterwards.
     */
    public void drawCheckStatus(Canvas canvas, Paint paint) {
        if (isChecked()) { // 选中情况
            // 绘制选中边框
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(5);
            paint.setAntiAlias(true);
            // The float-coordinate drawRoundRect overload starts at API 21; older versions pass a
            // RectF instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(thumbnailDstRectF.left + 5,
                        thumbnailDstRectF.top + 5,
                        thumbnailDstRectF.right - 5,
                        thumbnailDstRectF.bottom - 5,
                        0, 0, paint);
            } else {
                canvas.drawRoundRect(new RectF(thumbnailDstRectF.left + 5,
                        thumbnailDstRectF.top + 5,
                        thumbnailDstRectF.right - 5,
                        thumbnailDstRectF.bottom - 5),
                        0, 0, paint);

            }

            // 绘制两端剪切按钮
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(leftBtn, 5, 5, paint);
            canvas.drawRoundRect(rightBtn, 5, 5, paint);

            paint.setAntiAlias(false);
        }
    }

    /**
     * Centers the icon vertically on the row and horizontally on the right edge, or, with a
     * transition, on the middle of the transitionDistance span left of that edge.
     */
    public void drawTransitionIcon(Canvas canvas, Paint paint, Bitmap bitmap) {
        paint.reset();
        if(hasTransition){
            canvas.drawBitmap(bitmap, thumbnailDstRectF.right - bitmap.getWidth() / 2 -
                    transitionDistance / 2, thumbnailDstRectF.centerY() - bitmap.getHeight() / 2, paint);
        }else{
            canvas.drawBitmap(bitmap, thumbnailDstRectF.right - bitmap.getWidth() / 2, thumbnailDstRectF
                    .centerY() - bitmap.getHeight() / 2, paint);
        }
        // The hit area is recomputed on each draw, with slop added only on the left and top: with
        // a right edge of 500, an icon width of 40 and touchSlop 8, it spans x 472 to 520.
        transitionRectF.left = thumbnailDstRectF.right - bitmap.getWidth() / 2 - touchSlop;
        transitionRectF.top = thumbnailDstRectF.centerY() - bitmap.getHeight() / 2 - touchSlop;
        transitionRectF.right = transitionRectF.left + bitmap.getWidth() + touchSlop;
        transitionRectF.bottom = transitionRectF.top + bitmap.getHeight() + touchSlop;
        // Shifts the hit area by the same half distance as the drawn icon, so taps follow the
        // icon.
        if(transitionDistance != 0 && !transitionRectF.isEmpty() && hasTransition){
            transitionRectF.offset(-(transitionDistance/2),0);
        }
    }

    public boolean inThumbnailStrip(float x, float y) {
        // An empty rect never reports a hit.
        if (!thumbnailDstRectF.isEmpty()) {
            return thumbnailDstRectF.contains(x, y);
        }
        return false;
    }

    public boolean whetherThumbnailLeftBtn(float x, float y) {
        if (!leftBtn.isEmpty()) {
            return leftBtn.contains(x, y);
        }
        return false;
    }

    public boolean whetherThumbnailRightBtn(float x, float y) {
        if (!rightBtn.isEmpty()) {
            return rightBtn.contains(x, y);
        }
        return false;
    }

    /**
     * Tests the icon area from the last draw; the destination rect check only rules out empty
     * strips.
     */
    public boolean whetherThumbnailTransition(float x, float y){
        if(!thumbnailDstRectF.isEmpty()){
            return transitionRectF.contains(x, y);
        }
        return false;
    }

    /**
     * Moves the row so the source rect's left edge is at dx and shifts the destination rect and
     * handles by the same delta, so trims are kept; e.g. source left 100 and dx 250 move
     * everything 150 px right.
     */
    public void offsetToThumbnailRectF(float dx) {

        float startX_before = thumbnailSrcRectF.left;
        thumbnailSrcRectF.offsetTo(dx, thumbnailSrcRectF.top);
        float offsetX = dx - startX_before;
        thumbnailDstRectF.offset(offsetX, 0);
        leftBtn.offset(offsetX, 0);
        rightBtn.offset(offsetX, 0);

        startX = thumbnailSrcRectF.left;
        startY = thumbnailSrcRectF.top;
    }

    /**
     * Relative move of all rects together; startX and startY are resynced so drawing follows.
     */
    public void offsetThumbnailRectF(float dx, float dy) {
        thumbnailSrcRectF.offset(dx, dy);
        thumbnailDstRectF.offset(dx, dy);
        leftBtn.offset(dx, dy);
        rightBtn.offset(dx, dy);

        startX = thumbnailSrcRectF.left;
        startY = thumbnailSrcRectF.top;
    }

    // 是小 > 大， 右移； 是大 > 小，左移
    public void changeStartX(float dx) {
        offsetThumbnailRectF(dx, 0);
    }

    /**
     * Moves only the destination rect's left edge and the left handle by distX; a positive value
     * trims the start. Returns false without changes for zero movement, when isClipEnable is
     * false, or for an empty strip.
     */
    public boolean clipLeft(float distX) {
        if (distX == 0) {
            return false;
        }
        if (!isClipEnable()) {
            return false;
        }
        if(thumbnailDstRectF.isEmpty()){
            return false;
        }
        thumbnailDstRectF.left += distX;
        leftBtn.offset(distX,0);
        // Accumulates across drags: 30 px right then 10 back leaves 20.
        leftDistance += distX;
        // Recomputed from both totals, so returning both sides to exactly zero clears hasCutOff.
        if(leftDistance != 0 || rightDistance != 0){
            hasCutOff = true;
        }else{
            hasCutOff = false;
        }
        return true;
    }

    /**
     * Mirror of clipLeft on the right edge: a negative distX trims the end, so rightDistance goes
     * negative as the clip gets shorter.
     */
    public boolean clipRight(float distX) {
        if (distX == 0) {
            return false;
        }

        if (!isClipEnable()) {
            return false;
        }
        if (thumbnailDstRectF.isEmpty()) {
            return false;
        }
        thumbnailDstRectF.right += distX;
        rightBtn.offset(distX, 0);
        rightDistance += distX;
        if (leftDistance != 0 || rightDistance != 0) {
            hasCutOff = true;
        } else {
            hasCutOff = false;
        }
        return true;
    }

    public float getLeftDistance() {
        return leftDistance;
    }

    public float getRightDistance() {
        return rightDistance;
    }
}
