/*
 * Reads the message and result code from the JSON reply. When the code is STATUS_OK, it turns the
 * "list" array into MusicInfo entries kept in listData. Otherwise listData keeps its previous
 * value, so check isSuccess before reading it.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.MusicInfo;

/**
 * 配乐列表响应
 */

public class MusicListResponse extends BaseResponse<MusicInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if(root != null){
            setMsg(root.getString("msg"));
            setResultCode(root.getIntValue("code"));
            if(getResultCode() == STATUS_OK){
                listData = JSON.parseArray(root.getString("list"), MusicInfo.class);
            }
        }
    }
}
