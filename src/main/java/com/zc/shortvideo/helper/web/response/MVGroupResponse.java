/*
 * Parses the JSON reply into the message and result code. When the code equals STATUS_OK, it
 * converts the "list" array into MvEffectsGroup objects held in listData. Otherwise listData is
 * left as it was, null on a new instance.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.MvEffectsGroup;

/**
 *  MV分组响应数据
 */

public class MVGroupResponse extends BaseResponse<MvEffectsGroup> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), MvEffectsGroup.class);
            }
        }
    }
}
