/*
 * Groups PrivateFile entries under a title, with a flag for selecting the whole group.
 */
package com.zc.shortvideo.helper.model;

import java.util.ArrayList;
import java.util.List;

public class PrivateFileGroup {
    public List<PrivateFile> files = new ArrayList<>();
    public String title;
    public boolean isSelected;

    /**
     * Builds a fresh list of the files whose isSelected is true, in order; a null files list gives
     * an empty list rather than null.
     */
    public List<PrivateFile> getCheckList() {
        List<PrivateFile> data = new ArrayList<>();
        if (this.files != null) {
            for (PrivateFile mediaData : this.files) {
                if (mediaData.isSelected) {
                    data.add(mediaData);
                }
            }
        }
        return data;
    }

}
