/*
 * Parses the result code and message only. The UserInfo type parameter is never filled, so getData
 * and getListData return null after parsing.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.UserInfo;

/**
 * 注销响应
 */

public class LogoutResponse extends BaseResponse<UserInfo> {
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
