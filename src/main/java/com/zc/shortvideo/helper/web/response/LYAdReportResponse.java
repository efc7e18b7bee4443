/*
 * Parses the reply with org.json rather than fastjson. It takes the code, and a message from
 * "msg", or from "message" when "msg" is absent.
 */
package com.zc.shortvideo.helper.web.response;

import org.json.JSONObject;

/**
 * 上报广告数据返回结果
 */

public class LYAdReportResponse extends BaseResponse<Integer> {

    public String user_medal;

    @Override
    public void parseData(String response) {
        setResponse(response);
        try {
            JSONObject root = new JSONObject(response);
            setResultCode(root.optInt("code"));
            if (root.has("msg")) {
                setMsg(root.optString("msg"));
            } else if (root.has("message")) {
                setMsg(root.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
