/*
 * Serializable channel with a name, an id, two flags and an article list that starts empty.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelInfo implements Serializable {
    public String channel_name;
    public int channel_id;
    public boolean selected, isArticle;
    public ArrayList<ArticleInfo2> articleInfo2 = new ArrayList<>();

    /**
     * Returns this so the call can be chained after construction.
     */
    public ChannelInfo setChannel_name(String channel_name) {
        this.channel_name = channel_name;
        return this;
    }
}
