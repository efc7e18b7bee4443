/*
 * Reads only the result code and message from the JSON reply. Data stays null whatever the
 * outcome, and callers use isSuccess and getMsg.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 绑定微信响应
 */

public class BindWeChatResponse extends BaseResponse<String> {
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
