/*
 * Reads the code and message from the JSON reply. For any code, it also maps the entire root
 * object onto an OrderInfo stored as data. Callers should therefore check isSuccess before
 * trusting the order fields.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.OrderInfo;

/**
 * 购买VIP响应
 */

public class BuyVipResponse extends BaseResponse<OrderInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            data = JSON.parseObject(root.toString(), OrderInfo.class);
        }
    }
}
