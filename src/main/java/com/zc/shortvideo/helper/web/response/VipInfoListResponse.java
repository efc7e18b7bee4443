/*
 * Parses a JSON reply into a list of VipInfo entries held in listData, with the raw text, message
 * and code stored first.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.VipInfo;

public class VipInfoListResponse extends BaseResponse<VipInfo> {

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setMsg(jsonObject.getString("msg"));
            setResultCode(jsonObject.getIntValue("code"));
            // Only code 200 fills listData; any other code leaves it as it was.
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), VipInfo.class);
            }
        }
    }
}
