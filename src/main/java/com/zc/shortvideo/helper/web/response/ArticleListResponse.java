/*
 * Reads the message and result code from the JSON reply. Only when the code equals STATUS_OK does
 * it map the "list" array to ArticleInfo2 items stored in listData. If parsing yields no root
 * object, only the raw text is kept.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.ArticleInfo2;

/**
 * 文章列表响应
 */

public class ArticleListResponse extends BaseResponse<ArticleInfo2> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), ArticleInfo2.class);
            }
        }
    }
}
