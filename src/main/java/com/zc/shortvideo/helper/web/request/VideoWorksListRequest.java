/*
 * Builds the request for the user's own video list: the Builder holds the user token, build()
 * copies it into a new request, and fillParams sends it under the token key before the base class
 * adds its parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoWorksListResponse;

import java.util.HashMap;

//我的作品列表
public class VideoWorksListRequest extends BaseRequest<VideoWorksListResponse> {

    protected Context mContext;
    protected String token;

    public VideoWorksListRequest(Context context) {
        TAG = "VideoWorksListRequest";
        this.mContext = context;
    }

    public VideoWorksListRequest(Context context, VideoWorksListRequest request) {
        TAG = "VideoWorksListRequest";
        this.mContext = context;

        // Only the token is copied, so the built request is detached from the Builder.
        this.token = request.token;
    }

    public static class Builder extends VideoWorksListRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //用户token
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public VideoWorksListRequest build() {
            return new VideoWorksListRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoWorksListResponse> getResponseType() {
        return VideoWorksListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        // The token is put as is, with no conversion; unlike the String.valueOf calls in other
        // requests, an unset token stays a null map value.
        params.put("token", this.token);

        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/my-video-list";
    }

}
