/*
 * Parses a JSON reply that carries a list of VideoTemplateInfo entries into listData, alongside
 * the raw text, message and code.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;

public class VideoListResponse extends BaseResponse<VideoTemplateInfo> {

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setMsg(jsonObject.getString("msg"));
            setResultCode(jsonObject.getIntValue("code"));
            // Any code other than 200, including 0 for a missing code, leaves listData as it was.
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), VideoTemplateInfo.class);
            }
        }
    }
}
