/*
 * Builds a request for the VIP info list that has no parameters of its own: the Builder has no
 * setters, build() makes a new request with the same Context, and fillParams defers entirely to
 * the base class.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VipInfoListResponse;

import java.util.HashMap;

//vip信息列表
public class VipInfoListRequest extends BaseRequest<VipInfoListResponse> {

    protected Context mContext;

    public VipInfoListRequest(Context context) {
        TAG = "VipInfoListRequest";
        this.mContext = context;
    }

    /**
     * Nothing is copied from the request argument because this type carries no fields besides the
     * context.
     */
    public VipInfoListRequest(Context context, VipInfoListRequest request) {
        TAG = "VipInfoListRequest";
        this.mContext = context;
    }

    public static class Builder extends VipInfoListRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public VipInfoListRequest build() {
            return new VipInfoListRequest(mContext, this);
        }
    }

    @Override
    protected Class<VipInfoListResponse> getResponseType() {
        return VipInfoListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        // Returns 2, like the other requests that send only text fields.
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/vip-info-list";
    }

}
