/*
 * Groups MvEffectsInfo items under an id and a name, as a SourceInfo.
 */
package com.zc.shortvideo.helper.model;

import java.util.List;

public class MvEffectsGroup extends SourceInfo {
    public String group_id;
    public String group_name;
    public List<MvEffectsInfo> items;
}
