/*
 * Parses the reply with org.json. It reads the code and takes the message from "msg", or from
 * "message" if "msg" is missing. On STATUS_OK, it also stores the "token" string as data.
 */
package com.zc.shortvideo.helper.web.response;

import org.json.JSONObject;

public class LYSDKLoginResponse extends BaseResponse<String> {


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
            if (getResultCode() == STATUS_OK) {
                data = root.optString("token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
