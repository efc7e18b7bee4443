/*
 * Holds one video template. Its fields include ids, text, media urls, usage counts, price, a VIP
 * flag and an AEConfig, with like and collect states stored as ints. It also has locally set
 * fields for the template's root path and an assets video name.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class VideoTemplateInfo implements Serializable {
    //网络数据
    public int template_id;
    public String title;
    public String description;
    public String thumb;
    public String video_url;
    public String source_url;//模板地址
    public int use_count;
    public int download_count;
    public int collect_count;
    public int play_count;
    public int price;
    public boolean vip;
    public int group_id;
    public AEConfig aeConfig;
    //点赞收藏
    public int isLike;
    public int isCollect;
    //额外数据相关
    public String aePath;//模板文件根路径
    public String assetsName;//assets视频名字
}
