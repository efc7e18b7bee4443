/*
 * An image given either as a resource id or as a string; imageRes starts at -1.
 */
package com.zc.shortvideo.helper.model;

public class ImageInfo {
    public int imageRes = -1;
    public String image;
}
