/*
 * Draws a selectable tile: a dark rounded rectangle shaped by a width-to-height ratio, a text
 * label and an optional icon, with the label red when checked and white otherwise. onMeasure sizes
 * the view and places the tile and an icon square centered on it. onDraw builds the label box once
 * and, when both icons are present, moves the icon and the label apart once. They end up stacked
 * for portrait ratios and side by side for landscape ones. setRatio and setContent reset that
 * cached layout and request a new measure, while setCheck only redraws. content must be set before
 * the first draw, since onDraw measures it.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RatioView extends View {
    private float widthRatio;
    private float heightRatio;
    private String content;
    /**
     * Icons already scaled by setIcon to a square iconWidth on each side.
     */
    private Bitmap checkIcon;
    private Bitmap noCheckIcon;

    /**
     * Tile bounds, label box and icon square, in view pixels; textRectF stays null until onDraw
     * builds it.
     */
    private RectF contentRectF;
    private RectF textRectF;
    private RectF iconRectF;

    /**
     * Pixel sizes; onMeasure replaces both for portrait and square ratios, while a landscape ratio
     * keeps whatever values they had.
     */
    private int iconWidth = 36;
    private int textSize = 25;


    private Paint paint;
    private boolean isCheck = false;
    /**
     * Either isFirst or a null textRectF makes onDraw build the label box; hasOffset records that
     * the one-time icon and label shift has been applied.
     */
    private boolean isFirst = true;

    private boolean hasOffset = false;

    public RatioView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentRectF = new RectF();
        iconRectF = new RectF();
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentRectF = new RectF();
        iconRectF = new RectF();
    }

    public RatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentRectF = new RectF();
        iconRectF = new RectF();
    }

    /**
     * Each icon is scaled when set, to the iconWidth current at that moment; a later measure that
     * changes iconWidth does not rescale icons already stored. A null argument keeps the previous
     * icon.
     */
    public void setIcon(Bitmap check, Bitmap nocheck) {
        if (check != null) {
            checkIcon = scaleImage(check, iconWidth, iconWidth);

        }
        if (nocheck != null) {
            noCheckIcon = scaleImage(nocheck, iconWidth, iconWidth);
        }
        invalidate();
    }

    /**
     * Scales with separate x and y factors, with filtering, into a new bitmap; a 72×48 source
     * scaled to 36×36 uses factors 0.5 and 0.75.
     */
    public Bitmap scaleImage(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }


    /**
     * Resets the label box and the shift so both are rebuilt for the new shape at the next draw.
     */
    public void setRatio(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        textRectF = null;
        isFirst = true;
        hasOffset = false;
        requestLayout();
    }

    public void setContent(String content) {
        this.content = content;
        textRectF = null;
        isFirst = true;
        hasOffset = false;
        requestLayout();
    }

    /**
     * Only the colors change, so a redraw is enough and the cached layout is kept.
     */
    public void setCheck(boolean isCheck) {
        isFirst = false;
        this.isCheck = isCheck;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Landscape: the view is a square as wide as the spec size, and the tile fills its bottom
        // band. Width 300 at 16:9 gives top = 300 - 300 / 16 * 9 = 131.25.
        if (widthRatio > heightRatio) {
            setMeasuredDimension(width, width);
            contentRectF.left = 0;
            contentRectF.top = width - width / widthRatio * heightRatio;
            contentRectF.right = width;
            contentRectF.bottom = width;
        } else if (widthRatio < heightRatio) {
            float h = width / heightRatio * widthRatio;
            setMeasuredDimension((int) h, width);
            contentRectF.left = 0;
            contentRectF.top = 0;
            contentRectF.right = h;
            contentRectF.bottom = width;
            iconWidth = (int) (width * 0.2F);
            textSize = (int) (width * 1.0F / 6);
        } else {
            setMeasuredDimension(width, width);
            contentRectF.left = 0;
            contentRectF.top = 0;
            contentRectF.right = width;
            contentRectF.bottom = width;
            iconWidth = (int) (width * 0.2F);
            textSize = (int) (width * 1.0F / 6);
        }
        // Centers the icon square on the tile; iconWidth / 2 uses integer division.
        iconRectF.left = contentRectF.centerX() - iconWidth / 2;
        iconRectF.top = contentRectF.centerY() - iconWidth / 2;
        iconRectF.right = contentRectF.centerX() + iconWidth / 2;
        iconRectF.bottom = contentRectF.centerY() + iconWidth / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.parseColor("#FF1B1B1B"));
        canvas.drawRoundRect(contentRectF, 10, 10, paint);
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom-fontMetrics.top;
        float fontWidth = paint.measureText(content);
        float bottom = fontMetrics.bottom;
        // The label box spans the tile widened by half the text width on each side, so its center
        // matches the tile's center, and it is one font height tall around the tile's vertical
        // center. It is kept across draws so the shift below applies only once.
        if (isFirst || textRectF == null) {
            if (textRectF == null || textRectF.isEmpty()) {
                textRectF = new RectF(contentRectF.left - fontWidth / 2, contentRectF.centerY() - fontHeight / 2, contentRectF.right + fontWidth / 2, contentRectF.centerY() + fontHeight / 2);
            }
            isFirst = false;
        }
        // Portrait with both icons: the icon moves up and the label moves down by half of
        // iconWidth each, which stacks them.
        if (widthRatio < heightRatio) { //竖屏
            if (checkIcon != null && noCheckIcon != null) {
                if (!hasOffset) {
                    iconRectF.offset(0, -iconWidth / 2);
                    textRectF.offset(0, iconWidth / 2);
                    hasOffset = true;
                }
            }
        } else if (widthRatio > heightRatio) {  //横屏
            // Landscape with both icons: the icon moves left and the label right by iconWidth / 2
            // + (fontWidth - iconWidth) / 2, about half the text width. With fontWidth 100 and
            // iconWidth 36 each moves 50. Equal ratios get no shift, so the icon and the label
            // overlap at the center.
            if (checkIcon != null && noCheckIcon != null) {
                if (!hasOffset) {
                    iconRectF.offset(-iconWidth / 2 - (fontWidth - iconRectF.width()) / 2, 0);
                    textRectF.offset(iconWidth / 2 + (fontWidth - iconRectF.width()) / 2 , 0);
                    hasOffset = true;
                }
            }
        }
        if (isCheck) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.WHITE);
        }

        // Draws the label centered on its box, with the baseline placed so the font's bottom meets
        // the box's bottom.
        canvas.drawText(content, textRectF.centerX()-fontWidth/2, textRectF.bottom-bottom, paint);

        // The check icon is used only when checked and present; otherwise the unchecked icon is
        // used, and nothing is drawn if that is null.
        Bitmap icon = isCheck && checkIcon != null ? checkIcon : noCheckIcon;
        if (icon != null) {
            canvas.drawBitmap(icon, iconRectF.left, iconRectF.top, paint);
        }
    }
}
