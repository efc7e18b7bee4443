/*
 * Mutable entry for one picture, music or subtitle item. It holds a position, offset and
 * durations, a width share, an optional bitmap, subtitle words and its owning TotalLayer.
 */
package com.zc.shortvideo.helper.model;

import android.graphics.Bitmap;

import com.zc.shortvideo.helper.manager.TotalLayer;

import java.util.List;

public class AddPicAndMusicBean {

    public int type;//类型
    public int startX;//开始位置
    public int countTime;//使用时长
    public int offsetX;//x偏移量
    public int endTime;//自定义时长
    public Bitmap bitmap;//图片
    public double width;//自定义宽度百分比
    public List<WordsBean> wordsBeanList;//字幕内容
    public String description;
    public TotalLayer totalLayer;//所属图层，字幕集为空

}
