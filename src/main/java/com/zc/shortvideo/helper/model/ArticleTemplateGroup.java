/*
 * Named group of article templates that adds an id and an item list to the inherited SourceInfo
 * fields.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

public class ArticleTemplateGroup extends SourceInfo implements Serializable {
    public int group_id;
    public String group_name;
    public List<ArticleTemplateInfo> items;

}
