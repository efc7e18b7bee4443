/*
 * Parses the JSON reply into the message and result code. When the code equals STATUS_OK, it
 * converts the "list" array into ArticleTemplateGroup objects held in listData. When the root is
 * null, only the raw reply string is stored.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.ArticleTemplateGroup;

public class ArticleTemplateGroupResponse extends BaseResponse<ArticleTemplateGroup> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), ArticleTemplateGroup.class);
            }
        }
    }
}
