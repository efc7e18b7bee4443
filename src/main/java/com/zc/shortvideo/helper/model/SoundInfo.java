/*
 * One sound clip with path, url, VIP flag, download progress and a status that takes one of the
 * three constants.
 */
package com.zc.shortvideo.helper.model;

public class SoundInfo {
    public static final int status_wait = 0;
    public static final int status_downloading = 1;
    public static final int status_downloaded = 2;

    public String name;
    public String path;
    public boolean isVip;
    public String url;
    public int progress;
    public int status;
}
