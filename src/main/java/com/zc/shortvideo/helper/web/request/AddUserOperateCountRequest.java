/*
 * Builds the request that reports a user operation count, carrying a token and an operation type.
 * Builder setters fill the inherited fields, and build() copies them into a new request.
 * fillParams then sends both as string parameters to URL_ADD_USER_OPERATE_COUNT.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.AddUserOperateCountResponse;

import java.util.HashMap;

public class AddUserOperateCountRequest extends BaseRequest<AddUserOperateCountResponse> {
    /**
     * Values offered for setType; setType accepts any string, and nothing here checks it against
     * these two.
     */
    public final static String type_save = "save";
    public final static String type_download = "download";
    protected Context mContext;

    protected String token;
    protected String type;


    public AddUserOperateCountRequest(Context context) {
        TAG = "AddUserOperateCountRequest";
        mContext = context;
    }

    public AddUserOperateCountRequest(Context context, AddUserOperateCountRequest builder) {
        TAG = "AddUserOperateCountRequest";
        mContext = context;
        token = builder.token;
        type = builder.type;

    }

    @Override
    protected Class<AddUserOperateCountResponse> getResponseType() {
        return AddUserOperateCountResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> stringStringHashMap) {
        stringStringHashMap.put("token", token);
        // Both keys are written before super.fillParams, so a base-class entry under the same key
        // replaces them; a type that was never set goes out as a null value.
        stringStringHashMap.put("type", type);
        super.fillParams(stringStringHashMap);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.URL_ADD_USER_OPERATE_COUNT;
    }

    public static class Builder extends AddUserOperateCountRequest {

        public Builder(Context context) {
            super(context);
            mContext = context;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public AddUserOperateCountRequest build() {
            return new AddUserOperateCountRequest(mContext, this);
        }
    }
}
