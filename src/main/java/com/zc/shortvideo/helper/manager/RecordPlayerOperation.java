/*
 * Holds the playback-list data as a plain bean for fastjson: the canvas width and height, a list
 * of RecordLayerOperation entries and a list of ElementLayer entries. The @JSONField names and
 * ordinals fix the JSON keys and their order as width, height, layerOperations, elementLayers.
 * ElementLayer is a non-static inner class that extends LayerAttribute and adds an element type, a
 * resource id, effect paths and plain-text styling. Both lists start empty, so a fresh object
 * serializes them as empty arrays rather than dropping them as nulls.
 */
package com.zc.shortvideo.helper.manager;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表数据
 */
public class RecordPlayerOperation {

    /**
     * player sdk画布宽
     */
    @JSONField(name = "width", ordinal = 1)
    int width;
    /**
     * player sdk画布高
     */
    @JSONField(name = "height", ordinal = 2)
    int height;
    /**
     * 影像数据
     */
    @JSONField(name = "layerOperations", ordinal = 3)
    List<RecordLayerOperation> layerOperations = new ArrayList<>();
    /**
     * 元素数据
     */
    @JSONField(name = "elementLayers", ordinal = 4)
    List<ElementLayer> elementLayers = new ArrayList<>();

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the live list, so callers can add entries to it directly instead of building a new
     * list and calling the setter.
     */
    public List<RecordLayerOperation> getLayerOperations() {
        return layerOperations;
    }

    /**
     * Stores the given reference as-is; passing null replaces the empty default, and
     * getLayerOperations then returns null.
     */
    public void setLayerOperations(List<RecordLayerOperation> layerOperations) {
        this.layerOperations = layerOperations;
    }

    public List<ElementLayer> getElementLayers() {
        return elementLayers;
    }

    /**
     * Like setLayerOperations, the caller's list becomes this object's list, so later changes the
     * caller makes to it show up here.
     */
    public void setElementLayers(List<ElementLayer> elementLayers) {
        this.elementLayers = elementLayers;
    }

    /**
     * 元素数据
     */
    class ElementLayer extends LayerAttribute {

        /**
         * Free-form string; nothing in this class checks it against a fixed set of values.
         */
        String elementType; // 类型
        /**
         * Stays -1 until setId is called, so -1 marks an element with no resource id assigned yet.
         */
        int id = -1; // 下载资源ID

        /**
         * Read and written only through the getter and setter below; toString leaves this and the
         * mask path out.
         */
        String mvEffectColorPath;
        String mvEffectMaskPath;

        /**
         * The text fields below are labelled for plain-text elements; this class neither clears
         * nor checks them for other element types.
         */
        String textContent; // 普通文字类型 内容
        /**
         * Starts at 0, and setTextTransparency applies no range check, so any int passed in is
         * kept.
         */
        int textTransparency = 0; // 普通文字类型 透明度
        /**
         * 0xFFFFFFFF as an int is -1; read as an Android ARGB color it is opaque white, the same
         * default the border, background and shadow colors use.
         */
        int textColor = 0xFFFFFFFF; // 普通文字颜色
        int textBorderColor = 0xFFFFFFFF; // 普通文字边框颜色
        /**
         * 0f means no border width until one is set.
         */
        float textBorderSize = 0f; // 普通文字类型 边框大小
        int textBackgroundColor = 0xFFFFFFFF; // 普通文字类型 背景色
        int textShaderColor = 0xFFFFFFFF; // 普通文字类型 阴影色
        String effectPath;  // 特效所在文件夹

        /**
         * Explicit no-arg constructor; as an inner class, each instance is still tied to an
         * enclosing RecordPlayerOperation.
         */
        public ElementLayer() {}

        public String getElementType() {
            return elementType;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMvEffectColorPath() {
            return mvEffectColorPath;
        }

        public void setMvEffectColorPath(String mvEffectColorPath) {
            this.mvEffectColorPath = mvEffectColorPath;
        }

        public String getMvEffectMaskPath() {
            return mvEffectMaskPath;
        }

        public void setMvEffectMaskPath(String mvEffectMaskPath) {
            this.mvEffectMaskPath = mvEffectMaskPath;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public int getTextTransparency() {
            return textTransparency;
        }

        public void setTextTransparency(int textTransparency) {
            this.textTransparency = textTransparency;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextBorderColor() {
            return textBorderColor;
        }

        public void setTextBorderColor(int textBorderColor) {
            this.textBorderColor = textBorderColor;
        }

        public float getTextBorderSize() {
            return textBorderSize;
        }

        public void setTextBorderSize(float textBorderSize) {
            this.textBorderSize = textBorderSize;
        }

        public int getTextBackgroundColor() {
            return textBackgroundColor;
        }

        public void setTextBackgroundColor(int textBackgroundColor) {
            this.textBackgroundColor = textBackgroundColor;
        }

        public int getTextShaderColor() {
            return textShaderColor;
        }

        public void setTextShaderColor(int textShaderColor) {
            this.textShaderColor = textShaderColor;
        }

        public String getEffectPath() {
            return effectPath;
        }

        public void setEffectPath(String effectPath) {
            this.effectPath = effectPath;
        }

        /**
         * Builds a multi-line dump, one field per line, mostly of the inherited LayerAttribute
         * fields plus elementType and id; the text, color and effect-path fields declared in this
         * class are not printed.
         */
        @Override
        public String toString() {
            return "ElementLayer{" +
                    "\nelementType='" + elementType + '\'' +
                    "\n, id=" + id +
                    "\n, order=" + order +
                    "\n, path='" + path + '\'' +
                    "\n, filterPosition=" + filterPosition +
                    "\n, brightnessPercent2X=" + brightnessPercent2X +
                    "\n, contrastFilterPercent2X=" + contrastFilterPercent2X +
                    "\n, saturationFilterPercent2X=" + saturationFilterPercent2X +
                    "\n, sharpFilterPercent2X=" + sharpFilterPercent2X +
                    "\n, whiteBalanceFilterPercent2X=" + whiteBalanceFilterPercent2X +
                    "\n, hueFilterPercent2X=" + hueFilterPercent2X +
                    "\n, exposurePercent2X=" + exposurePercent2X +
                    "\n, opacityPercent=" + opacityPercent +
                    "\n, beauty=" + beauty +
                    "\n, volume=" + volume +
                    "\n, animationInPath='" + animationIn + '\'' +
                    "\n, animationOutPath='" + animationOut + '\'' +
                    "\n, animationGroups=" + animationGroups +
                    "\n, rotate=" + rotate +
                    "\n, width=" + width +
                    "\n, height=" + height +
                    "\n, centerPosition=" + centerPosition +
                    "\n, hasHorizontalFlip=" + hasHorizontalFlip +
                    "\n, hasVerticalFlip=" + hasVerticalFlip +
                    "\n, hasCropped=" + hasCropped +
                    "\n, cropLeft=" + cropLeft +
                    "\n, cropTop=" + cropTop +
                    "\n, cropWidth=" + cropWidth +
                    "\n, cropHeight=" + cropHeight +
                    "\n, cutStartTimeUs=" + cutStartTimeUs +
                    "\n, cutEndTimeUs=" + cutEndTimeUs +
                    "\n}";
        }
    }

    /**
     * Prints only the two lists, each element through its own toString; width and height are not
     * included.
     */
    @Override
    public String toString() {
        return "RecordPlayerOperation{" +
                "\n" +
                ", layerOperations=" + layerOperations +
                "\n" +
                ", elementLayers=" + elementLayers +
                "\n" +
                '}';
    }
}
