/*
 * Holds one media or music item, built from file details, from an AssetsBean, or empty for fields
 * to be filled later. Besides file metadata it tracks selection, download and local state, and a
 * cut start and end for trimming. toString lists every field for logging.
 */
package com.zc.shortvideo.helper.model;

import android.graphics.Bitmap;

public class MediaEntityBean {
    
    public String url;
    public String path;                 // 绝对路径
    public String name;
    public String resolution;           // 像素
    public long size = 0;               // 文件大小
    public long date = 0;               // 文件最后修改日期
    public long duration = 0;           // 时长
    public Bitmap bitmap;
    public boolean selected = false;
    /**
     * Starts at -1, which no list index can equal.
     */
    public int selectedPosition = -1;
    public boolean added = false;
    public String type = "";
    public long id;
    public String author;
    public boolean hasLocal = false;
    public boolean hasDownLoading = false;
    public boolean hasCutDuration = false;
    public float cutStartTime = 0;     // 裁剪时长使用
    public float cutEndTime = 0;         // 裁剪时长使用

    public MediaEntityBean() {
    }

    public MediaEntityBean(String path, String name, String resolution, long size, long date, long duration) {
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    /**
     * Prefers the mp3 url when it is non-null, non-empty and not the text "null" in any case;
     * "NULL", for example, falls back to the music url. All other fields keep their defaults.
     */
    public MediaEntityBean(AssetsBean assetsBean) {
        if (assetsBean.getMp3url() != null && !assetsBean.getMp3url().isEmpty() && !"null"
                .equalsIgnoreCase(assetsBean.getMp3url())) {
            url = assetsBean.getMp3url();
        } else {
            url = assetsBean.getMusicurl();
        }
        // The asset duration is multiplied by 1000, so 15 becomes 15000.
        duration = assetsBean.getDuration() * 1000;
        name = assetsBean.getText();
    }

    @Override
    public String toString() {
        return "MediaEntityBean{" + "url='" + url + '\'' + ", path='" + path + '\'' + ", name='" + name + '\''
                + ", resolution='" + resolution + '\'' + ", size=" + size + ", date=" + date + ", duration=" + duration
                + ", bitmap=" + bitmap + ", selected=" + selected + ", selectedPosition=" + selectedPosition
                + ", added=" + added + ", type='" + type + '\'' + ", id=" + id + ", author='" + author + '\''
                + ", hasLocal=" + hasLocal + ", hasDownLoading=" + hasDownLoading + ", hasCutDuration="
                + hasCutDuration + ", cutStartTime=" + cutStartTime + ", cutEndTime=" + cutEndTime + '}';
    }
}
