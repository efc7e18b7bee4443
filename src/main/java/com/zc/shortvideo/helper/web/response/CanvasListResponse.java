/*
 * Parses the JSON reply into the message and result code. When the code is STATUS_OK, it converts
 * the "list" array into CanvasInfo objects held in listData. Other codes leave listData unchanged,
 * null on a fresh instance.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.CanvasInfo;

/**
 * 背景列表响应
 */

public class CanvasListResponse extends BaseResponse<CanvasInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), CanvasInfo.class);
            }
        }
    }
}
