/*
 * Reads the code and message from the JSON reply. When the code equals STATUS_OK, it stores the
 * integer "coin" field as data. On any other code, data stays null and must not be unboxed.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 签到响应
 */

public class SignInResponse extends BaseResponse<Integer> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if (root != null) {
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            if (getResultCode() == STATUS_OK) {
                data = root.getIntValue("coin");
            }
        }
    }
}
