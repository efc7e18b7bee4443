/*
 * Groups MediaData items under a title, collects the selected ones, and orders groups by photo
 * count, largest first.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoGroupData implements Comparable<PhotoGroupData>, Serializable {
    public List<MediaData> photos = new ArrayList<>();
    public String title;
    public boolean isSelected;

    /**
     * Returns a new list of the photos whose isSelected is true, in list order; a null or empty
     * photos list gives an empty list.
     */
    public List<MediaData> getCheckList() {
        List<MediaData> data = new ArrayList<>();
        if (this.photos != null) {
            for (MediaData mediaData : this.photos) {
                if (mediaData.isSelected) {
                    data.add(mediaData);
                }
            }
        }
        return data;
    }

    /**
     * Sorts by size, largest first: sizes 5 and 3 return -1, so the 5-photo group comes first.
     * Equal sizes return 0, and both photos lists must be non-null.
     */
    @Override
    public int compareTo(PhotoGroupData photoGroupData) {
        if (this.photos.size() > photoGroupData.photos.size()) {
            return -1;
        } else if (this.photos.size() < photoGroupData.photos.size()) {
            return 1;
        }
        return 0;
    }

}
