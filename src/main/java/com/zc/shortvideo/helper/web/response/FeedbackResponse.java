/*
 * Stores the raw reply, then reads code and msg from it as JSON; when parsing gives null, only the
 * raw text is kept.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Feedback answer: code and message only. */
public class FeedbackResponse extends BaseResponse<String> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if (root != null) {
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
        }
    }
}
