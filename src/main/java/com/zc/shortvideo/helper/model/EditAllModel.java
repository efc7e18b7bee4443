/*
 * Holds only the group's title, read and written through its accessor pair.
 */
package com.zc.shortvideo.helper.model;

/**
 * A titled group (hot tools, other tools) of the all-tools list.
 */
public class EditAllModel {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
