/*
 * Parses the code and message from the JSON reply. For any code, it stores the integer "status"
 * field as data. A missing status reads as 0 through fastjson's getIntValue.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 查询订单状态响应
 */

public class CheckOrderResponse extends BaseResponse<Integer> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            data = root.getIntValue("status");
        }
    }
}
