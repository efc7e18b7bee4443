/*
 * Reads the reply to a user info update: the raw text, code and message, plus an avatar string
 * exposed through getAvatar.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UpdateUserInfoResponse extends BaseResponse<String> {
    private String avatar;

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setResultCode(jsonObject.getIntValue("code"));
            setMsg(jsonObject.getString("msg"));
            // The avatar is read whatever the code is, and it is null when the field is absent.
            avatar = jsonObject.getString("avatar");
        }
    }

    public String getAvatar() {
        return avatar;
    }
}
