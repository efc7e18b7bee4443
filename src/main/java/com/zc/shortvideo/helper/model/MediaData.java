/*
 * Holds metadata for one audio or video item; its natural order sorts by lastModified, newest
 * first.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class MediaData implements Comparable<MediaData>, Serializable {
    public String name;
    public String path;
    public long size;
    public long duration;
    public long lastModified;
    public long id;
    public String thumb = "";
    public String group;
    public String type = "";
    public boolean isVideo;
    public boolean isAudio;
    public boolean isSelected;
    public String width;
    public String height;

    @Override
    public int compareTo(MediaData mediaData) {
        // Descending order: an item with lastModified 200 returns -1 against one with 100, so it
        // comes first; equal times give 0.
        if (this.lastModified > mediaData.lastModified) {
            return -1;
        } else if (this.lastModified < mediaData.lastModified) {
            return 1;
        } else {
            return 0;
        }
    }
}
