/*
 * Reads the code and message from the JSON reply. On STATUS_OK, it keeps the "token" string as
 * data. For any other code, data stays null, so callers check isSuccess before using getData.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * <pre>
 *     desc   : 登录响应
 * </pre>
 */

public class LoginResponse extends BaseResponse<String> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if (root != null) {
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            if (getResultCode() == STATUS_OK) {
                data = root.getString("token");
            }
        }
    }
}
