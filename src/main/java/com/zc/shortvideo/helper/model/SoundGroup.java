/*
 * Groups SoundInfo items under an id and a name, as a SourceInfo.
 */
package com.zc.shortvideo.helper.model;

import java.util.List;

public class SoundGroup extends SourceInfo {
    public String group_id;
    public String group_name;
    public List<SoundInfo> items;
}
