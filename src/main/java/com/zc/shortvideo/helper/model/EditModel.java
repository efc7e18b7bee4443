/*
 * Plain data for one editing-tool entry: title and description, icon and background resource ids,
 * VIP, developing and hot flags, an optional ad record, and a type code from the constants below;
 * it has no behaviour of its own.
 */
package com.zc.shortvideo.helper.model;

import com.zc.shortvideo.helper.ads.BaoBeiAdInfo;

public class EditModel {

    /**
     * The type codes are distinct and run from 1 to 19 with no gaps, so none equals 0, the int
     * default of an unset type.
     */
    public static final int type_cut_time = 1;
    public static final int type_cut_size = 2;
    public static final int type_add_mark = 3;
    public static final int type_clear_mark = 4;
    public static final int type_reverse_video = 5;
    public static final int type_speed_change = 6;
    public static final int type_super_camera = 7;
    public static final int type_muti_screen = 8;
    public static final int type_video_together = 9;
    public static final int type_video_pip = 10;
    public static final int type_video_magic = 11;
    public static final int type_extract_audio = 12;
    public static final int type_extract_video = 13;
    public static final int type_compress_video = 14;
    public static final int type_md5_encode = 15;
    public static final int type_airticle_2_video = 16;
    public static final int type_text_2_video = 17;
    public static final int type_batch_ae_video = 18;
    public static final int type_no_watermark_video = 19;

    public String title;
    public String desc;
    public int icon;
    public int type;
    public int bgRes;
    public boolean isVip;
    public boolean isDeveloping;
    public boolean isHot;
    public BaoBeiAdInfo baoBeiAdInfo;
}
