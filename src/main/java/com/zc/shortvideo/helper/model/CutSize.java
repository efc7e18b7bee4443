/*
 * Holds one crop-size option: a title, a type code from the seven constants 0 to 6, a width and
 * height that start at zero, and a ratio.
 */
package com.zc.shortvideo.helper.model;

public class CutSize {

    public static final int type_free = 0;
    public static final int type_origin = 1;
    public static final int type_16_9 = 2;
    public static final int type_9_16 = 3;
    public static final int type_4_3 = 4;
    public static final int type_3_4 = 5;
    public static final int type_1_1 = 6;

    //标题
    public String title;

    //类型
    public int type;

    public int width = 0;
    public int height = 0;
    public float ratio;
}
