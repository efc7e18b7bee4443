/*
 * Describes one editing action for display: its name, icon resource and a type code taken from the
 * constants below. Top-level actions use codes 1 to 11. Clip sub-actions under type_cut (1) use
 * 101 to 114, and music sub-actions under type_music (3) use 301 to 305, so the hundreds digit
 * matches the parent code.
 */
package com.zc.shortvideo.helper.model;

public class VideoOperateInfo {
    public String operateName;//操作名称
    public int iconRes;//图标
    public int type;//操作类别对应值
    public VideoOperateInfo(String operateName, int iconRes, int type) {
        this.iconRes = iconRes;
        this.operateName = operateName;
        this.type = type;
    }

    //视频片段处理-顶部
    public static final int type_cut = 1;
    public static final int type_text = 2;
    public static final int type_music = 3;
    public static final int type_sticker = 4;
    public static final int type_effect = 5;
    public static final int type_add_marker = 6;
    public static final int type_background = 7;
    public static final int type_mv = 8;
    public static final int type_mosaic = 9;
    public static final int type_scale = 10;
    public static final int type_picture = 11;

    //视频片段处理-拆分-底部  取值1
    public static final int type_cut_change = 101;//替换
    public static final int type_cut_time = 102;
    public static final int type_cut_filter = 103;//滤镜
    public static final int type_cut_color = 104;//调色
    public static final int type_cut_volume = 105;//音量
    public static final int type_cut_beauty = 106;//美化
    public static final int type_cut_alhpa = 107;//抠图

    public static final int type_cut_delete = 108;//删除
    public static final int type_cut_reverse = 109;//倒放
    public static final int type_cut_animation = 110;//动画
    public static final int type_cut_rotate = 111;//旋转

    public static final int type_cut_flip_h = 112;//水平翻转
    public static final int type_cut_flip_v = 113;//垂直翻转

    public static final int type_cut_biansu = 114;//变速


    //音频处理-音乐编辑 取值3
    public static final int type_music_music = 301;//音乐
    public static final int type_music_sound = 302;//音效
    public static final int type_music_recording = 303;//录音
    public static final int type_music_extract = 304;//提取
    public static final int type_music_storage = 305;

}
