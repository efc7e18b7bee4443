/*
 * Asks the server for a lottery count for the user identified by token and has the base request
 * read the reply as LotteryCountResponse. The Builder, a subclass of this request, stores the
 * token, and build() copies it into a fresh instance.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.LotteryCountResponse;

import java.util.HashMap;

public class LotteryCountRequest extends BaseRequest<LotteryCountResponse> {


    protected Context mContext;
    protected String token;

    public LotteryCountRequest(Context context) {
        super();
        TAG = "LotteryCountRequest";
        this.mContext = context;
    }


    public LotteryCountRequest(Context context, LotteryCountRequest request) {
        super();
        TAG = "LotteryCountRequest";
        this.mContext = context;
        // Only the token is copied, so later builder changes don't reach the built request.
        token = request.token;
    }

    @Override
    protected Class<LotteryCountResponse> getResponseType() {
        return LotteryCountResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // A token that was never set goes in as a null value; the base class then adds its own
        // entries and replaces any matching key.
        params.put("token",token);
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/lottery-count";
    }

    public static class Builder extends LotteryCountRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public LotteryCountRequest build() {
            return new LotteryCountRequest(mContext, this);
        }
    }

}
