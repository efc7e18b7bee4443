/*
 * Reads the message and result code from the JSON reply. Only when the code equals STATUS_OK does
 * it map the "list" array to SoundGroup objects in listData. If parsing yields no root object,
 * only the raw reply text is stored.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.SoundGroup;

/**
 * 配音分组响应数据
 */

public class SoundGroupResponse extends BaseResponse<SoundGroup> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), SoundGroup.class);
            }
        }
    }
}
