/*
 * Serializable, so it can travel in an Intent or Bundle. It has getters only: no member here
 * assigns the fields, which keep their defaults of false or null unless filled another way.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

/**
 * Filters for a Baidu image search: gif only, HD only, a size mode and a colour.
 */
public class ImageSelectInfo implements Serializable {
    private boolean gif;
    private boolean HD;
    private boolean hasSize;
    private String sizeMode;
    private boolean hasColor;
    private String color;

    public boolean isGif() {
        return gif;
    }

    public boolean isHD() {
        return HD;
    }

    public boolean isHasSize() {
        return hasSize;
    }

    public String getSizeMode() {
        return sizeMode;
    }

    public boolean isHasColor() {
        return hasColor;
    }

    public String getColor() {
        return color;
    }
}
