/*
 * Fetches the member info list with no parameters of its own; the base request builds the whole
 * parameter map and reads the reply as MemberInfoListResponse. The Builder sets nothing beyond the
 * context, and build() returns a fresh instance.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.MemberInfoListResponse;

import java.util.HashMap;

public class MemberInfoListRequest extends BaseRequest<MemberInfoListResponse> {


    protected Context mContext;

    public MemberInfoListRequest(Context context) {
        super();
        TAG = "MemberInfoListRequest";
        this.mContext = context;
    }


    /**
     * The request argument is not read, since this request has no fields to copy.
     */
    public MemberInfoListRequest(Context context, MemberInfoListRequest request) {
        super();
        TAG = "MemberInfoListRequest";
        this.mContext = context;
    }

    @Override
    protected Class<MemberInfoListResponse> getResponseType() {
        return MemberInfoListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // Adds nothing itself; the base class supplies every entry.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/member-info-list";
    }

    public static class Builder extends MemberInfoListRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public MemberInfoListRequest build() {
            return new MemberInfoListRequest(mContext, this);
        }
    }

}
