/*
 * Turns a JSON reply into a list of TaskInfo objects held in the inherited listData, after storing
 * the raw text, code and message.
 */
package com.zc.shortvideo.helper.web.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.TaskInfo;

public class TaskListResponse extends BaseResponse<TaskInfo> {
    @Override
    public void parseData(String response) {
        setResponse(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            setResultCode(jsonObject.getIntValue("code"));
            setMsg(jsonObject.getString("msg"));
            // Only code 200 fills listData; any other code leaves it as it was.
            if (getResultCode() == 200) {
                listData = JSON.parseArray(jsonObject.getString("list"), TaskInfo.class);
            }
        }
    }
}
