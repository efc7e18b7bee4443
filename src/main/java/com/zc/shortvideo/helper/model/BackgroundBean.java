/*
 * Background option that holds either an icon id or a file path, plus its position in a list. path
 * has no setter, so it is fixed once the object is built.
 */
package com.zc.shortvideo.helper.model;

public class BackgroundBean {
    private int iconID;//图片id
    private int position;//位置
    private String path;

    public BackgroundBean(int iconID, int position) {
        this.iconID = iconID;
        this.position = position;
    }

    /**
     * This constructor leaves iconID at 0, while the int constructor leaves path null. A null path
     * therefore marks an icon-based entry.
     */
    public BackgroundBean(String path, int position) {
        this.position = position;
        this.path = path;
    }

    public int getIconID() {
        return iconID;
    }

    public int getPosition() {
        return position;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getPath() {
        return path;
    }
}
