/*
 * Parses a JSON reply whose list entries are bound to ArticleTemplateInfo, and stores them in
 * listData together with the raw text, message and code.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;

public class VideoTemplateResponse extends BaseResponse<ArticleTemplateInfo> {

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setMsg(jsonObject.getString("msg"));
            setResultCode(jsonObject.getIntValue("code"));
            // Only code 200 binds the list; any other code leaves listData unchanged.
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), ArticleTemplateInfo.class);
            }
        }
    }
}
