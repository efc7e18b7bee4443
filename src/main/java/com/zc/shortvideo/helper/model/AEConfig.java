/*
 * Serializable template description: a JSON string, background video, music, colour and mask layer
 * strings, the template's width and height, and a list of elements. Each element can hold a list
 * of text styling entries. Every field is public and set directly, and no method here checks that
 * the values fit together.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.List;

public class AEConfig implements Serializable {
    /**
     * aeJson, bgVideo and music are plain strings. Nothing in this class parses them or checks
     * their format.
     */
    public String aeJson;
    public String bgVideo;
    public String music;

    /**
     * 素材颜色图层
     */
    public String mvColor;
    /**
     * 蒙板（镂空）图层
     */
    public String mvMask;
    /**
     * 模板素材列表
     */
    public List<Element> elements;
    /**
     * 模板高
     */
    public int height;
    /**
     * 模板宽
     */
    public int width;

    /**
     * One template element, matched to the template by aeKey. Unset fields keep Java defaults:
     * canEdit false, w, h and type 0, and strings and the text list null.
     */
    public static class Element implements Serializable {
        /**
         * 是否可编辑
         */
        public boolean canEdit;
        /**
         * 对应ae模板中的key
         */
        public String aeKey;
        /**
         * 对应ae模板中得更新key
         */
        public String updateKey;
        /**
         * ae模板素材位置宽
         */
        public int w;
        /**
         * ae模板素材位置高
         */
        public int h;
        /**
         * 素材文件本地地址【全路径】
         */
        public String imagePath;
        /**
         * 素材文件名称
         */
        public String imageName;

        /**
         * 元素类型：文本、图片
         */
        public int type;


        /**
         * 文本属性列表
         */
        public List<Text> text;


        /**
         * One text entry of an element. x, y and textSize are plain ints with no unit or range
         * enforced here, and the four centring flags are set independently of each other.
         */
        public static class Text implements Serializable {

            /**
             * 文本颜色
             */
            public String textColor;

            /**
             * 文本字号
             */
            public int textSize;
            /**
             * 位置X
             */
            public int x;
            /**
             * 位置Y
             */
            public int y;
            /**
             * 是否垂直居中
             */
            public boolean verticalCenter;
            /**
             * 是否水平居中
             */
            public boolean horizontal;
            /**
             * 是否和最后的元素关联水平居中，即以前一个元素的中心为基准
             */
            public boolean horizontalCenter;
            /**
             * 是否文本关联底部元素
             */
            public boolean parentCenter;

            /**
             * 文本内容
             */
            public String text;
        }


    }
}
