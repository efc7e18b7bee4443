/*
 * Serializable banner entry: a title, a link, an image string and an int image reference.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    public String title, url;
    public String image;
    public int imageRes;
}
