/*
 * Serializable article template: name, preview and video links, a local model path, download, VIP,
 * pause and selection flags, and a parsed ModelConfig. modelConfig stays null until a caller
 * assigns it or calls loadDefaultModel.
 */
package com.zc.shortvideo.helper.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ArticleTemplateInfo implements Serializable {

    public String name;
    public String preview;
    public String url;
    public String video_url;
    public String modelPath;
    public boolean isDownload;
    public boolean isVip;
    public boolean isPause;
    public boolean isSelect;

    public ModelConfig modelConfig;// 模板数据

    /**
     * Builds a new ModelConfig with fastjson from the fixed literal below and replaces the current
     * modelConfig. Each call yields a fresh instance, so any edits made to the previous config are
     * lost.
     */
    public void loadDefaultModel() {
        // Fixed JSON literal whose keys must match ModelConfig's property names. If a key is
        // renamed on either side, that value is silently not filled.
        String data = "{\"backgroundColor\":\"#000000\",\"height\":960,\"imageNull\":false,\"modelImageList\":[{\"animates\":[{\"endAnimate\":{\"animationDuration\":6000000,\"animationType\":4,\"end\":false,\"endAlpha\":0,\"endBody\":1,\"endPositionX\":272,\"endPositionY\":-480,\"rotationValue\":0,\"starAnimate\":false,\"startAlpha\":0,\"startBody\":4,\"startPositionX\":272,\"startPositionY\":480},\"starAnimate\":{\"animationDuration\":5000000,\"animationType\":-1,\"end\":false,\"endAlpha\":1,\"endBody\":1,\"endPositionX\":0,\"endPositionY\":0,\"rotationValue\":0,\"starAnimate\":false,\"startAlpha\":0,\"startBody\":1,\"startPositionX\":0,\"startPositionY\":0}}],\"imgDuration\":6000000,\"imgHeight\":960,\"imgMaxNumber\":0,\"imgPositionX\":272,\"imgPositionY\":480,\"imgSrcType\":0,\"imgWidth\":544,\"video_background\":\"#3686FD\",\"isDim\":true}],\"textNull\":true,\"titleText\":{\"maxWidth\":534,\"titleBackgrondColor\":\"#eede17\",\"titleColor\":\"#000000\",\"titlePositionX\":272,\"titlePositionY\":150,\"titleShadowColor\":\"\",\"titleSize\":50},\"musicName\":\"xuanyi\",\"width\":544}";
        modelConfig = JSON.parseObject(data, ModelConfig.class);
    }
}
