/*
 * Parses the JSON reply into the result code and message. Only when the code equals STATUS_OK does
 * it map the "list" array to CoinItem records in listData. If the root does not parse to an
 * object, only the raw reply string is recorded.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.CoinItem;

/**
 * <pre>
 *     desc   : 用户金币记录响应
 * </pre>
 */

public class CoinRecordResponse extends BaseResponse<CoinItem> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), CoinItem.class);
            }
        }
    }
}
