/*
 * Reads the message and result code from the JSON reply. Only on STATUS_OK does it map the "list"
 * array to MvEffectsInfo entries stored in listData. If parsing yields no root object, only the
 * raw text is saved.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.MvEffectsInfo;

/**
 * MV列表响应
 */

public class MVListResponse extends BaseResponse<MvEffectsInfo>  {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), MvEffectsInfo.class);
            }
        }
    }
}
