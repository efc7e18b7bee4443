package com.zc.shortvideo.helper.model;

import java.util.List;

/**
 * Article turned into narrated video: audio, its text and duration, plus the start and end window.
 */
public class ArticleInfo {
    //文字带音的音频路径
    public String audio;
    //音频时长
    public long audioDuration;
    //音频文字
    public String audio_text;
    //封面图轮播路径
    public List<String> imageList;
    //描述
    public String desc;
    //开始时间
    public long startTime;
    //结束时间
    public long endTime;
    //封面
    public String image;
    //文章标题
    public String title;
}
