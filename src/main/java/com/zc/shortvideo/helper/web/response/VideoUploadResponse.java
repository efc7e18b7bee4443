/*
 * Parses the reply to an upload, storing the raw text, code and message, and putting the
 * videoToken string into data.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class VideoUploadResponse extends BaseResponse<String> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setResultCode(jsonObject.getIntValue("code"));
            setMsg(jsonObject.getString("msg"));
            // Read whatever the code is; it is null when the field is absent.
            data = jsonObject.getString("videoToken");
        }
    }
}
