/*
 * Builds a request for material groups that has no parameters of its own: the Builder holds no
 * fields, build() just makes a new request with the same Context, and fillParams adds nothing
 * before deferring to the base class.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoMaterialGroupResponse;

import java.util.HashMap;

//素材分组列表
public class VideoMaterialGroupRequest extends BaseRequest<VideoMaterialGroupResponse> {

    protected Context mContext;

    public VideoMaterialGroupRequest(Context context) {
        TAG = "VideoMaterialGroupRequest";
        this.mContext = context;
    }

    /**
     * The request argument is ignored because this type has no fields to copy; only the context is
     * kept.
     */
    public VideoMaterialGroupRequest(Context context, VideoMaterialGroupRequest request) {
        TAG = "VideoMaterialGroupRequest";
        this.mContext = context;
    }

    public static class Builder extends VideoMaterialGroupRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public VideoMaterialGroupRequest build() {
            return new VideoMaterialGroupRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoMaterialGroupResponse> getResponseType() {
        return VideoMaterialGroupResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        // Every parameter comes from the base class.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/video-group-material";
    }

}
