/*
 * Turns a JSON reply into a list of VideoMaterialGroup entries in listData, after recording the
 * raw text, message and status code.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.VideoMaterialGroup;

public class VideoMaterialGroupResponse extends BaseResponse<VideoMaterialGroup> {

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setMsg(jsonObject.getString("msg"));
            setResultCode(jsonObject.getIntValue("code"));
            // The list is bound only on code 200; on any other code listData keeps its previous
            // value.
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), VideoMaterialGroup.class);
            }
        }
    }
}
