/*
 * Holds one produced video: its url, local path, thumbnail as both a url and raw bytes, token,
 * template id, due time, media data and a numeric id.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class VideoWorksInfo implements Serializable {
    public String url;
    public byte[] thumb_b;
    public String path;//本地视频地址
    public String thumb;
    public String videoToken;
    public String template_id;
    public long dueTime;//到期时间
    public MediaData mediaData;

    public int id;

}
