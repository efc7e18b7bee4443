/*
 * Reads the message and result code from the JSON reply. Only on STATUS_OK does it map the "list"
 * array to ArticleTemplateInfo entries in listData. A failed code leaves listData untouched, so
 * callers should check isSuccess before reading getListData.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;

/**
 * 文章模板列表响应
 */

public class ArticleTemplateListResponse extends BaseResponse<ArticleTemplateInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), ArticleTemplateInfo.class);
            }
        }
    }
}
