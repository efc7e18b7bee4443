/*
 * Declares the user info POST for BaseRequest, sending one token parameter and parsing the reply
 * into UserInfoResponse. As with the feedback request, Builder extends the request to set the
 * protected token. build copies the token into a fresh UserInfoRequest that uses the Builder's
 * context.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.UserInfoResponse;

import java.util.HashMap;

/**
 * The signed-in user's record (RequestConstants.URL_GET_USERINFO), read after login and after a
 * purchase.
 */
public class UserInfoRequest extends BaseRequest<UserInfoResponse> {

    protected Context mContext;
    protected String token;

    public UserInfoRequest(Context context) {
        super();
        TAG = "UserInfoRequest";
        this.mContext = context;
    }

    public UserInfoRequest(Context context, UserInfoRequest request) {
        this(context);
        // Only the token is copied; the context and TAG are set again by this(context).
        this.token = request.token;
    }

    @Override
    protected Class<UserInfoResponse> getResponseType() {
        return UserInfoResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // The token is added before BaseRequest.fillParams sees the map.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.URL_GET_USERINFO;
    }

    public static class Builder extends UserInfoRequest {

        public Builder(Context context) {
            super(context);
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public UserInfoRequest build() {
            return new UserInfoRequest(mContext, this);
        }
    }
}
