/*
 * Width and height pair, both zero until assigned.
 */
package com.zc.shortvideo.helper.model;

public class AeVideoSize {
    //视频的宽
    public int width;
    //视频的高
    public int height;
}
