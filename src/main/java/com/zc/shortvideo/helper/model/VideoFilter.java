/*
 * Names a filter and its type. type takes one of the constants 1 to 5 for fade and flash effects,
 * and nothing here checks it.
 */
package com.zc.shortvideo.helper.model;

public class VideoFilter {
    public String name;
    public int type;
    //淡入、淡出、淡入淡出、闪白、闪黑
    public static final int type_fade_in = 1;
    public static final int type_fade_out = 2;
    public static final int type_fade_in_out = 3;
    public static final int type_flash_white= 4;
    public static final int type_flash_black = 5;
}
