/*
 * Parses the JSON reply to a task submission, storing the raw text, code and message, and keeping
 * the coin and reward counts only when the code is 200.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SubmitTaskResponse extends BaseResponse<Integer> {
    private int coin;
    private int reward;

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setResultCode(jsonObject.getIntValue("code"));
            setMsg(jsonObject.getString("msg"));
            // On any other code, including 0 when the code field is absent, coin and reward keep
            // their earlier values, which are zero on a fresh object.
            if (getResultCode() == 200) {
                coin = jsonObject.getIntValue("coin");
                reward = jsonObject.getIntValue("reward");
            }
        }
    }

    public int getCoin() {
        return coin;
    }

    public int getReward() {
        return reward;
    }
}
