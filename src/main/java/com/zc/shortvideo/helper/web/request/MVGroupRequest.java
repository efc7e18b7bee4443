/*
 * Fetches the MV group list with no parameters of its own, leaving the whole parameter map to the
 * base request, which reads the reply as MVGroupResponse. The Builder sets nothing beyond the
 * context, and build() returns a fresh instance.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.MVGroupResponse;

import java.util.HashMap;

public class MVGroupRequest extends BaseRequest<MVGroupResponse> {


    protected Context mContext;

    public MVGroupRequest(Context context) {
        super();
        TAG = "MVGroupRequest";
        this.mContext = context;
    }


    /**
     * The request argument is not read, since there are no fields to copy.
     */
    public MVGroupRequest(Context context, MVGroupRequest request) {
        super();
        TAG = "MVGroupRequest";
        this.mContext = context;
    }

    @Override
    protected Class<MVGroupResponse> getResponseType() {
        return MVGroupResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // Adds nothing itself; every entry here comes from the base class.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/mv-group-list";
    }

    public static class Builder extends MVGroupRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public MVGroupRequest build() {
            return new MVGroupRequest(mContext, this);
        }
    }

}
