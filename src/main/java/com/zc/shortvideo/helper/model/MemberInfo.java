/*
 * Display and quota data for one membership level: price texts, icon, background, colour, tips and
 * max save, upload and download counts.
 */
package com.zc.shortvideo.helper.model;

import android.graphics.drawable.Drawable;

public class MemberInfo {
    public Drawable vipBg;
    public int level;
    public String name;
    public String original_price;
    public String current_price;
    public String desc;
    public int vipIcon;
    public String tips;
    public int textColor;
    public int saveMaxCount;
    public int uploadMaxCount;
    public int downloadMaxCount;

    /**
     * Levels run from 0 to 4; level_normal equals the int default of an unset level.
     */
    public static final int level_normal = 0;
    public static final int level_year = 1;
    public static final int level_quarter = 2;
    public static final int level_month = 3;
    public static final int level_temp = 4;
}
