/*
 * Describes the request that adds to the lottery count. A Builder collects the token, and build()
 * copies it into a fresh AddLotteryCountRequest. The overrides give BaseRequest the URL, the
 * method code, the parameters and the AddLotteryCountResponse type.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.AddLotteryCountResponse;

import java.util.HashMap;

public class AddLotteryCountRequest extends BaseRequest<AddLotteryCountResponse> {

    protected Context mContext;

    protected String token;

    public AddLotteryCountRequest(Context context) {
        TAG = "AddLotteryCountRequest";
        mContext = context;
    }

    /**
     * Copy constructor used by Builder.build(); it copies the token reference, so later setter
     * calls on the builder leave an already built request unchanged.
     */
    public AddLotteryCountRequest(Context context, AddLotteryCountRequest builder) {
        TAG = "AddLotteryCountRequest";
        mContext = context;
        token = builder.token;

    }

    @Override
    protected Class<AddLotteryCountResponse> getResponseType() {
        return AddLotteryCountResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> stringStringHashMap) {
        // Put before super.fillParams runs, so a "token" key written by the base class would
        // replace it; an unset token is stored as a null value, which HashMap allows.
        stringStringHashMap.put("token", token);
        super.fillParams(stringStringHashMap);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.URL_ADD_LOTTERY_COUNT;
    }

    public static class Builder extends AddLotteryCountRequest {

        public Builder(Context context) {
            super(context);
            mContext = context;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public AddLotteryCountRequest build() {
            return new AddLotteryCountRequest(mContext, this);
        }
    }
}
