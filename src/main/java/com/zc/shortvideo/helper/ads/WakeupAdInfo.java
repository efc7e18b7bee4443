/*
 * Plain serializable record of public string fields for an ad's text, images, link and target app,
 * with no behavior.
 */
package com.zc.shortvideo.helper.ads;

import java.io.Serializable;

public class WakeupAdInfo implements Serializable {
    public String banner;
    public String url;
    public String desc;
    public String icon;
    public String appName;
    public String packageName;
    public String title;
    public String image;
}
