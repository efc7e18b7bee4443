/*
 * Parses only the result code and message from the JSON reply. The String data slot stays null, so
 * callers decide the outcome with isSuccess and show getMsg.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * <pre>
 *     desc   : 发送短信响应
 * </pre>
 */

public class SendSmsResponse extends BaseResponse<String> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            getResultCode();
        }
    }
}
