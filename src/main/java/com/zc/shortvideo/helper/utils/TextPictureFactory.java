/*
 * Renders a string into an ARGB bitmap using style settings stored in fields by the setters.
 * textAsBitmap reads those fields and lays the text out centred at maxWidth. It paints the filled
 * text with a shadow, then an optional stroke outline. Each call also overwrites width, height and
 * result, so their getters describe the most recent render.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.zz.utils.DLog;

import java.io.IOException;

public class TextPictureFactory {
    private int textColor = Color.WHITE;
    private float textSize = 64f;
    /**
     * Applied through setAlpha after setColor, so it replaces the alpha of textColor; 255 is fully
     * opaque.
     */
    private int textAlpha = 255;
    /**
     * 0 is fully transparent, so by default the bitmap background stays clear.
     */
    private int backgroundColor = 0;
    private int width;
    /**
     * Sets both the wrap width of the layouts (maxWidth + 10) and the bitmap width (maxWidth +
     * 20).
     */
    private int maxWidth;
    private int height;
    private float textDx = 0;
    private float textDy = 0;
    public static final Layout.Alignment CENTER = Layout.Alignment.ALIGN_CENTER;
    public static final Layout.Alignment NORMAL = Layout.Alignment.ALIGN_NORMAL;
    public static final Layout.Alignment OPPOSITE = Layout.Alignment.ALIGN_OPPOSITE;
    private float spacingMult = 1f;
    private float spacingAdd = 0.0f;
    private boolean isWrap = false;
    private boolean isSaveSd = false;
    private boolean isBold = false;
    private Typeface typeface;
    /**
     * Defaults to 0, a transparent colour, so the shadow layer draws nothing until a colour is
     * set.
     */
    private int shadowColor = 0;
    /**
     * 0 switches the outline off, since textAsBitmap draws the border only for a non-zero colour.
     */
    private int borderColor = 0;
    private float borderSize = 1f;
    private String result;



    /**
     * Returns a new bitmap and updates width, height and result. For example, with maxWidth 500
     * and textSize 64, the text wraps at 510 px. The bitmap is 520 px wide and as tall as the
     * laid-out text, but never less than 64 px.
     */
    public Bitmap textAsBitmap(String string) {
        result = string;
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // setColor resets the paint's alpha, so the alpha from textAlpha has to be applied after
        // the colour.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setShadowLayer(8, 5, 5, shadowColor);
        textPaint.setAlpha(textAlpha);
        if (typeface != null)
            textPaint.setTypeface(typeface);

        DLog.d("TextPictureFactory", "textAlpha=" + textAlpha);

        TextPaint borderPaint = new TextPaint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setTextSize(textSize);
        borderPaint.setStrokeWidth(borderSize);
        borderPaint.setStyle(Paint.Style.STROKE);
        if (typeface != null) {
            borderPaint.setTypeface(typeface);
        }
        borderPaint.setAlpha(textAlpha);
        // Any value given to setWidth is replaced here, so only maxWidth controls the layout.
        width = maxWidth;

        // The fill and border layouts share the same text, width, alignment and spacing so their
        // lines break at the same points and the outline sits over the glyphs.
        StaticLayout layout = new StaticLayout(string, textPaint, width + 10 , CENTER,
                spacingMult, spacingAdd, true);
        StaticLayout layoutBorder = new StaticLayout(string, borderPaint, width + 10 , CENTER,
                spacingMult, spacingAdd, true);
        float textHeight = layout.getHeight();
        // Taking the larger value keeps at least one textSize of height even when the layout
        // measures shorter, for example for an empty string.
        height = (int) Math.max(textHeight, textSize);

        Bitmap bitmap = Bitmap.createBitmap(width + 10 + 10, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The translation shifts the text only; drawColor still fills the whole bitmap, because it
        // ignores the offset.
        canvas.translate(textDx, textDy);
        canvas.drawColor(backgroundColor);
        layout.draw(canvas);
        // Drawn after the fill, the stroke sits on top; a zero colour or zero border size skips
        // it.
        if (borderColor != 0 && borderSize != 0f) {
            canvas.drawColor(Color.TRANSPARENT);
            layoutBorder.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Reports whether the assets folder lists an entry equal to the trimmed file name. The match
     * is exact and case-sensitive, and a listing IOException gives false.
     */
    private boolean bAssetsFile(Context context, String folder, String fileName) {
        boolean bFound = false;
        try {
            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list(folder);
            for (int i = 0; i < files.length; ++i) {
                if (files[i].equals(fileName.trim())) {
                    bFound = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bFound;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Equals maxWidth after a render; the bitmap itself is 20 px wider.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Holds the pixel height of the last rendered bitmap; before any render it holds whatever
     * setHeight stored.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public float getTextDx() {
        return textDx;
    }

    public void setTextDx(float textDx) {
        this.textDx = textDx;
    }

    public float getTextDy() {
        return textDy;
    }

    public void setTextDy(float textDy) {
        this.textDy = textDy;
    }

    public boolean isWrap() {
        return isWrap;
    }

    public void setWrap(boolean isWrap) {
        this.isWrap = isWrap;
    }

    public boolean isSaveSd() {
        return isSaveSd;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }

    /**
     * Holds the string most recently passed to textAsBitmap, unless setResult has replaced it
     * since.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
