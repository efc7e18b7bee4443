/*
 * Parses the JSON reply into the result code and message only. Data and listData are never set, so
 * callers can rely only on isSuccess and getMsg.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 增加用户操作次数响应
 */

public class AddUserOperateCountResponse extends BaseResponse<Integer> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
        }
    }
}
