/*
 * Requests the top banner list from URL_GET_BANNER_LIST, with no parameters beyond those that
 * BaseRequest.fillParams adds. Builder adds no setters, so new
 * BannerListRequest.Builder(context).build() just returns a new request bound to the same context.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.BannerListResponse;

import java.util.HashMap;

public class BannerListRequest extends BaseRequest<BannerListResponse> {

    protected Context mContext;


    public BannerListRequest(Context context) {
        TAG = "BannerListRequest";
        mContext = context;
    }

    /**
     * Only the context is kept from this call, since the builder carries no fields to copy. TAG is
     * an inherited field that both constructors set to the same value.
     */
    public BannerListRequest(Context context, BannerListRequest builder) {
        TAG = "BannerListRequest";
        mContext = context;

    }

    @Override
    protected Class<BannerListResponse> getResponseType() {
        return BannerListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> stringStringHashMap) {

        super.fillParams(stringStringHashMap);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.URL_GET_BANNER_LIST;
    }

    public static class Builder extends BannerListRequest {

        public Builder(Context context) {
            super(context);
            mContext = context;
        }


        public BannerListRequest build() {
            return new BannerListRequest(mContext, this);
        }
    }
}
