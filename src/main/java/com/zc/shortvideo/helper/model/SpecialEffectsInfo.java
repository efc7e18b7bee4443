/*
 * One effect entry with an image resource, title, effect path, an isMV flag, and colour and mask
 * paths.
 */
package com.zc.shortvideo.helper.model;

public class SpecialEffectsInfo {
    public int imageRes;
    public String title;
    public String effectsPath;
    public boolean isMV;
    public String mvColorPath;
    public String mvMaskPath;
}
