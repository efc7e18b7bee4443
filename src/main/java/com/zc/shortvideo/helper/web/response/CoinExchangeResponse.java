/*
 * Reads the code and message from the JSON reply. Only when isSuccess holds does it store the
 * integer "coin" field as data. Otherwise data stays null, so it should not be unboxed without
 * checking success.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 金币兑换响应
 */

public class CoinExchangeResponse extends BaseResponse<Integer> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            if(isSuccess()){
                data = root.getIntValue("coin");
            }
        }
    }
}
