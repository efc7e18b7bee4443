/*
 * Copies the resultStatus, result and memo entries out of a raw string map into three fields,
 * logging every entry.
 */
package com.zc.shortvideo.helper.model;

import android.text.TextUtils;

import com.zz.utils.DLog;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves all three fields null. Keys other than the three names are logged and then
     * dropped; for example, {resultStatus=x, extra=y} sets only resultStatus to x.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            DLog.d("PayResult", key + "=" + rawResult.get(key));
            // TextUtils.equals accepts a null key without throwing, so such an entry is skipped.
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
