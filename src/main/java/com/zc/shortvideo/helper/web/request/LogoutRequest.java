/*
 * Logs the current user out by putting the token from the application's user info into the map,
 * and has the base request read the reply as LogoutResponse. The Builder sets nothing beyond the
 * context, and build() returns a fresh instance.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.web.response.LogoutResponse;

import java.util.HashMap;

public class LogoutRequest extends BaseRequest<LogoutResponse> {


    protected Context mContext;

    public LogoutRequest(Context context) {
        super();
        TAG = "LogoutRequest";
        this.mContext = context;
    }


    /**
     * The request argument is not read; only the context is kept.
     */
    public LogoutRequest(Context context, LogoutRequest request) {
        super();
        TAG = "LogoutRequest";
        this.mContext = context;
    }

    @Override
    protected Class<LogoutResponse> getResponseType() {
        return LogoutResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // The token is read when the map is filled, so it is the one stored at send time, not at
        // build time.
        params.put("token", MyApplication.getInstance().getUserInfo().token);
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/ad-sdk/log-out";
    }

    public static class Builder extends LogoutRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public LogoutRequest build() {
            return new LogoutRequest(mContext, this);
        }
    }

}
