/*
 * Serializable article record: source, title, link, body, image list and publish time kept as a
 * string, plus selection flags and an int id.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

public class ArticleInfo2 implements Serializable {
    public String source;
    public String title;
    public String url;
    public String content;
    public List<String> images;
    public String description;
    public boolean isOnlyWrod;
    public String publish_time;
    public boolean isSelect;
    public int id;
}
