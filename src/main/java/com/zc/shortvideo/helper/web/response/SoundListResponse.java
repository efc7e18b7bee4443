/*
 * Parses the JSON reply into the message and result code. When the code is STATUS_OK, it turns the
 * "list" array into SoundInfo entries held in listData. Other codes leave listData as it was, so
 * callers check isSuccess before reading.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.SoundInfo;

/**
 * 配音列表响应
 */

public class SoundListResponse extends BaseResponse<SoundInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), SoundInfo.class);
            }
        }
    }
}
