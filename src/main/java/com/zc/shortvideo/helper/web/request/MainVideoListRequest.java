/*
 * Fetches the main video list with no parameters of its own; the base request builds the whole
 * parameter map and reads the reply as MainVideoListResponse. The Builder sets nothing beyond the
 * context, and build() returns a fresh instance.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.MainVideoListResponse;

import java.util.HashMap;

public class MainVideoListRequest extends BaseRequest<MainVideoListResponse> {


    protected Context mContext;

    public MainVideoListRequest(Context context) {
        super();
        TAG = "MainVideoListRequest";
        this.mContext = context;
    }


    /**
     * The request argument is not read, since there are no fields to copy.
     */
    public MainVideoListRequest(Context context, MainVideoListRequest request) {
        super();
        TAG = "MainVideoListRequest";
        this.mContext = context;
    }

    @Override
    protected Class<MainVideoListResponse> getResponseType() {
        return MainVideoListResponse.class;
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
        return "https://api.service.example:808/follow-video/main-video-list";
    }

    public static class Builder extends MainVideoListRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public MainVideoListRequest build() {
            return new MainVideoListRequest(mContext, this);
        }
    }

}
