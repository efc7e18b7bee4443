/*
 * Parses the JSON reply into the code and message. It then maps the whole root object onto
 * OrderInfo as data regardless of the code. As a result, data is set whenever the root parses,
 * even when isSuccess is false.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.OrderInfo;

/**
 * <pre>
 *     desc   : 购买会员产生的订单响应
 * </pre>
 */

public class BuyMemberResponse extends BaseResponse<OrderInfo> {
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
