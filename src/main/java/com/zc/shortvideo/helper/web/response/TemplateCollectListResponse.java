/*
 * Parses a JSON reply that carries a list of VideoTemplateInfo entries into listData, storing the
 * raw text, message and code first.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;

public class TemplateCollectListResponse extends BaseResponse<VideoTemplateInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setMsg(jsonObject.getString("msg"));
            // getIntValue yields 0 when the code field is absent, so such a reply never passes the
            // 200 check below.
            setResultCode(jsonObject.getIntValue("code"));
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), VideoTemplateInfo.class);
            }
        }
    }
}
