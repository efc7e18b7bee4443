/*
 * One filter entry for display: a name and an icon resource id.
 */
package com.zc.shortvideo.helper.model;

public class LanSongFilterInfo {

    public String name;
    public int icon;
}
