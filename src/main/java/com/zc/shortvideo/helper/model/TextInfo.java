/*
 * Holds the content and drawing style of one piece of text as mutable fields behind getters and
 * setters: colors, stroke and shadow settings, size, alpha, a rotation angle, a bounding rectangle
 * and width and height ratios. Nothing here draws or checks values, and each field keeps its
 * declared default until a setter replaces it. setTextRectf is the one setter that copies its
 * argument, while getTextRectf hands back the stored instance itself.
 */
package com.zc.shortvideo.helper.model;

import android.graphics.Color;
import android.graphics.RectF;

public class TextInfo {
    //相对转换后的bitmap，这个宽高比
    private float conversionWidthRatio = 1f;
    private float conversionHeightRatio = 1f;
    //显示的内容
    private String content;
    //文字部分背景颜色
    private int backgroundColor = 0;
    //文字颜色
    private int textColor = Color.WHITE;
    //文字边框颜色
    private int borderColor = Color.WHITE;
    //文字阴影颜色
    private int shadowColor = 0;
    //文字白色边距
    private float whiteBorderWidth = 5f;
    //文字大小
    private float textSize = 100f;
    //文字外边距
    private float normalStrokeWidth = 5f;
    //文字内边距
    private float borderStrokeWidth = 5f;
    //文字透明度
    private int textAlpha = 255;
    //文字阴影设置
    private float shadowRadius = 8f;
    /**
     * The shadow offsets default to 5f on each axis, with a radius of 8f. shadowColor starts at 0,
     * which as an ARGB int is fully transparent.
     */
    private float shadowDx = 5f;
    private float shadowDy = 5f;
    //文字区域
    private RectF textRectf;
    //文字旋转角度
    private float totalAngle;

    /**
     * Leaves content null, and every other field keeps its declared default.
     */
    public TextInfo(){

    }

    /**
     * Sets only content, so the style fields keep their defaults.
     */
    public TextInfo(String text){
        this.content = text;
    }

    /**
     * Returns the stored instance, or null before setTextRectf is first called, so changing the
     * returned rect changes this object's state.
     */
    public RectF getTextRectf() {
        return textRectf;
    }

    /**
     * Copies into a new RectF, so the caller can reuse or modify its own rect afterwards without
     * affecting this object.
     */
    public void setTextRectf(RectF textRectf) {
        this.textRectf = new RectF(textRectf);
    }

    public float getTotalAngle() {
        return totalAngle;
    }

    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    public float getConversionWidthRatio() {
        return conversionWidthRatio;
    }

    public void setConversionWidthRatio(float conversionWidthRatio) {
        this.conversionWidthRatio = conversionWidthRatio;
    }

    public float getConversionHeightRatio() {
        return conversionHeightRatio;
    }

    public void setConversionHeightRatio(float conversionHeightRatio) {
        this.conversionHeightRatio = conversionHeightRatio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getWhiteBorderWidth() {
        return whiteBorderWidth;
    }

    public void setWhiteBorderWidth(float whiteBorderWidth) {
        this.whiteBorderWidth = whiteBorderWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getNormalStrokeWidth() {
        return normalStrokeWidth;
    }

    public void setNormalStrokeWidth(float normalStrokeWidth) {
        this.normalStrokeWidth = normalStrokeWidth;
    }

    public float getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public void setBorderStrokeWidth(float borderStrokeWidth) {
        this.borderStrokeWidth = borderStrokeWidth;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * Stores the value as given, with no clamping; the default of 255 is the top of the 0 to 255
     * alpha range.
     */
    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }
}
