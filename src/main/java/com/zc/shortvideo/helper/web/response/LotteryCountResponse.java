/*
 * Parses the code and message and, on STATUS_OK, reads "count" and "max" into its own int fields
 * rather than into data, which stays null.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 抽奖次数响应数据
 */

public class LotteryCountResponse extends BaseResponse<Integer> {
    private int count;// 当前可抽奖次数
    private int max;// 最大抽奖次数

    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject root = JSON.parseObject(response);
        if (root != null) {
            setResultCode(root.getIntValue("code"));
            setMsg(root.getString("msg"));
            if (getResultCode() == STATUS_OK) {
                count = root.getIntValue("count");
                max = root.getIntValue("max");
            }
        }
    }

    /**
     * Returns 0 until a successful reply is parsed, and also when the "max" key is missing,
     * because getIntValue yields 0 for absent keys.
     */
    public int getMax() {
        return max;
    }

    public int getCount() {
        return count;
    }
}
