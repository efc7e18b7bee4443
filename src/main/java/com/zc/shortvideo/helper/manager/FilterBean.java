/*
 * Holds one entry of a filter list: a title, a resource id, an optional LanSongFilter and
 * FilterType, and the public selected and scale fields that callers read and write directly.
 */
package com.zc.shortvideo.helper.manager;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.videoeditor.oldVersion.FilterLibrary;

public class FilterBean{

    private String titleName;
    private int resId;


    private LanSongFilter filter;

    private FilterLibrary.FilterType type;

    public boolean selected = false;//是否被选中
    public float scale;//滤镜程度


    /**
     * With this constructor the filter stays null; the type is set only through setType.
     */
    public FilterBean(String titleName, int resId){
        this.titleName = titleName;
        this.resId = resId;
    }


    public FilterBean(String titleName, int resId, LanSongFilter filter){
        this.titleName = titleName;
        this.resId = resId;
        this.filter = filter;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public LanSongFilter getFilter() {
        return filter;
    }

    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    public FilterLibrary.FilterType getType() {
        return type;
    }

    public void setType(FilterLibrary.FilterType type) {
        this.type = type;
    }
}
