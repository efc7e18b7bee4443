/*
 * Groups VideoMaterialInfo items under an id and a name, on top of what SourceInfo holds.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

public class VideoMaterialGroup extends SourceInfo implements Serializable {
    public int group_id;
    public String group_name;
    public List<VideoMaterialInfo> items;
}
