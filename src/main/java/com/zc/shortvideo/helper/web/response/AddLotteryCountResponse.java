/*
 * Parses the JSON reply into the shared result code and message, and keeps the integer "count"
 * field as data only when the code equals STATUS_OK.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 增加抽奖次数响应
 */

public class AddLotteryCountResponse extends BaseResponse<Integer> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            if(getResultCode() == STATUS_OK){
                data = root.getIntValue("count");
            }
        }
    }
}
