/*
 * Holds an animation's title, image resource id and path, all supplied through the constructor.
 */
package com.zc.shortvideo.helper.model;

public class VideoAnimationInfo {
    public String title;
    public int imageRes;
    public String path;

    public VideoAnimationInfo(String title, int imageRes, String path) {
        this.title = title;
        this.imageRes = imageRes;
        this.path = path;
    }
}
