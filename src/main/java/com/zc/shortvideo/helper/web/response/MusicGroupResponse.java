/*
 * Parses the JSON reply into the message and result code. Only when the code equals STATUS_OK does
 * it convert the "list" array into MusicGroup objects in listData. Other codes leave listData null
 * on a fresh instance.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.MusicGroup;

public class MusicGroupResponse extends BaseResponse<MusicGroup> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), MusicGroup.class);
            }
        }
    }
}
