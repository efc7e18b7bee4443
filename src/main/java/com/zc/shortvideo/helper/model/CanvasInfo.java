/*
 * Downloadable canvas entry. status starts at status_wait (0), the first of the three status_
 * constants.
 */
package com.zc.shortvideo.helper.model;

public class CanvasInfo extends SourceInfo {
    public boolean isVip;
    public String name, path, url;
    public int progress;
    public static final int status_wait = 0,status_downloading = 1,status_downloaded=2;
    public int status = status_wait;
}
