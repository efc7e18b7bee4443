/*
 * Describes one material item by name, url, description and VIP flag, plus a preview filled in
 * afterwards.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class VideoMaterialInfo implements Serializable {
    //获取素材通用
    public String name;
    public String url;
    public String desc;
    public boolean isVip;//是否VIP
    //获取过后做其他数据处理
    public String preview;
}
