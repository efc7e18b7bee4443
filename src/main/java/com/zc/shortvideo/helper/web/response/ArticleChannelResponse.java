/*
 * Parses the JSON reply into the message and result code. When the code is STATUS_OK, it also
 * turns the "list" array into ChannelInfo objects in listData. For any other code, listData keeps
 * its previous value.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.ChannelInfo;

/**
 * 文章频道列表响应
 */

public class ArticleChannelResponse extends BaseResponse<ChannelInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), ChannelInfo.class);
            }
        }
    }
}
