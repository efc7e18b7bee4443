/*
 * Turns a JSON reply into a list of VideoWorksInfo entries in listData, after storing the raw
 * text, code and message.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.VideoWorksInfo;

public class VideoWorksListResponse extends BaseResponse<VideoWorksInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setResultCode(jsonObject.getIntValue("code"));
            setMsg(jsonObject.getString("msg"));
            // The list is bound only on code 200; a missing code reads as 0 and skips it.
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), VideoWorksInfo.class);
            }
        }
    }
}
