/*
 * Groups VideoTemplateInfo items under an id and a name. items starts as an empty ArrayList, so it
 * is non-null until reassigned.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTemplateGroup implements Serializable {
    public int group_id;
    public String group_name;
    public List<VideoTemplateInfo> items = new ArrayList<>();
}
