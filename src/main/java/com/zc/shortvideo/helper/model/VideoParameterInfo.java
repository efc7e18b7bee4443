/*
 * Holds one parameter entry: a selected icon, a normal icon, a title and a progress float, all set
 * through the constructor.
 */
package com.zc.shortvideo.helper.model;

//视频参数设置
public class VideoParameterInfo {
    public int iconSelect;
    public int icon;
    public String title;
    public float progress;

    public VideoParameterInfo(int iconSelect, int icon, String title, float progress) {
        this.iconSelect = iconSelect;
        this.icon = icon;
        this.title = title;
        this.progress = progress;
    }
}
