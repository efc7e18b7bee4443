/*
 * Parses the JSON reply into the message and result code. When the code equals STATUS_OK, it turns
 * the "list" array into BannerInfo objects kept in listData. Any other code leaves listData as it
 * was, null on a fresh instance.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.BannerInfo;

/**
 * Banner列表响应
 */

public class BannerListResponse extends BaseResponse<BannerInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), BannerInfo.class);
            }
        }
    }
}
