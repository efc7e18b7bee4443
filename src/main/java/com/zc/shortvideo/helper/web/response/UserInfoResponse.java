/*
 * Parses a JSON reply whose user_info object becomes the UserInfo in data; the token on that
 * object is then taken from the locally cached value through UserCacheUtils, not from the reply.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.utils.UserCacheUtils;

public class UserInfoResponse extends BaseResponse<UserInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setResultCode(jsonObject.getIntValue("code"));
            setMsg(jsonObject.getString("msg"));
            if (getResultCode() == 200) {
                data = JSON.parseObject(jsonObject.getString("user_info"), UserInfo.class);
                // Replaces any token set during parsing with the cached one.
                data.token = UserCacheUtils.getToken(MyApplication.getInstance());
            }
        }
    }
}
