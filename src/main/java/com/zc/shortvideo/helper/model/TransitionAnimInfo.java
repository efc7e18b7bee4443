/*
 * Holds a transition's title, an image resource id and a mask path.
 */
package com.zc.shortvideo.helper.model;

public class TransitionAnimInfo {
    public String title;
    public int imageRes;
    public String maskPath;
}
