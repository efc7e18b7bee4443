package com.zc.shortvideo.helper.ads;

/**
 * 推广广告信息bean
 */
public class BaoBeiAdInfo {
    //产品LOGO
    public String icon;
    //产品图片
    public String image;
    //产品名称
    public String title;
    //产品描述
    public String desc;
    //网页地址或打开应用的链接
    public String url;
    //包名
    public String packageName;
    //安装包下载地址
    public String download;

}
