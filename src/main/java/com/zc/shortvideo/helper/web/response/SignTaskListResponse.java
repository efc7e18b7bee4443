/*
 * Parses the JSON reply into the result code and message. When the code is STATUS_OK, it converts
 * the "list" array into SignDay objects held in listData. For any other code, listData is left
 * unchanged, null on a fresh instance.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.SignDay;

public class SignTaskListResponse extends BaseResponse<SignDay> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), SignDay.class);
            }
        }
    }
}
