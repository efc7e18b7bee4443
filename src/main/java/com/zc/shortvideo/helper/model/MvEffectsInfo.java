/*
 * One MV effect entry with path, colour and mask paths, url, preview, VIP flag, progress and a
 * status drawn from the three constants.
 */
package com.zc.shortvideo.helper.model;

public class MvEffectsInfo {
    public static final int status_wait = 0;
    public static final int status_downloading = 1;
    public static final int status_downloaded = 2;

    public String name;
    public String path;
    public String mvColorPath;
    public String mvMaskPath;
    public boolean isVip;
    public String url;
    public String preview;
    public int progress;
    public int status;
}
