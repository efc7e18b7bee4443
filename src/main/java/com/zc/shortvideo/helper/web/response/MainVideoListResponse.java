/*
 * Parses the JSON reply into the message and result code. When the code is STATUS_OK, it turns the
 * "list" array into VideoTemplateGroup objects kept in listData. For any other code, listData is
 * untouched, so callers check isSuccess first.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.VideoTemplateGroup;

/**
 * 主界面视频列表响应
 */

public class MainVideoListResponse extends BaseResponse<VideoTemplateGroup>  {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), VideoTemplateGroup.class);
            }
        }
    }
}
