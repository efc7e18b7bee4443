/*
 * One share option: an int type, a title and an icon int.
 */
package com.zc.shortvideo.helper.model;

public class ShareModel {
    public int type;
    public String title;
    public int icon;
}
