/*
 * Parses a JSON reply into a list of VideoMaterialInfo entries held in listData, with the raw
 * text, message and code stored first.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.VideoMaterialInfo;

public class VideoMaterialListResponse extends BaseResponse<VideoMaterialInfo> {

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setMsg(jsonObject.getString("msg"));
            // A missing code reads as 0, which fails the 200 check below, so listData is left as
            // it was.
            setResultCode(jsonObject.getIntValue("code"));
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), VideoMaterialInfo.class);
            }
        }
    }
}
