/*
 * Builds the video check request: the Builder holds one video token string, build() copies it into
 * a new request, and fillParams sends it under the videoToken key before the base class adds its
 * parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoCheckResponse;

import java.util.HashMap;

//短视频检测接口
public class VideoCheckRequest extends BaseRequest<VideoCheckResponse> {

    protected Context mContext;
    protected String videoToken;

    public VideoCheckRequest(Context context) {
        TAG = "VideoCheckRequest";
        this.mContext = context;
    }

    public VideoCheckRequest(Context context, VideoCheckRequest request) {
        TAG = "VideoCheckRequest";
        this.mContext = context;

        // Only the token is copied, so the built request keeps its value even if the Builder is
        // changed afterwards.
        this.videoToken = request.videoToken;

    }

    public static class Builder extends VideoCheckRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //视频标识
        public Builder setVideoToken(String token) {
            this.videoToken = token;
            return this;
        }

        public VideoCheckRequest build() {
            return new VideoCheckRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoCheckResponse> getResponseType() {
        return VideoCheckResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // String.valueOf returns a String unchanged, but a token never set is null and is sent as
        // the four-letter text null.
        params.put("videoToken", String.valueOf(this.videoToken));
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/video-check";
    }

}
