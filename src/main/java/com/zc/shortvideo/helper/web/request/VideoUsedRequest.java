/*
 * Builds the template usage request: the Builder holds the template id, build() copies it into a
 * new request, and fillParams sends it as text before the base class adds its parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoUsedResponse;

import java.util.HashMap;

//短视频使用量接口
public class VideoUsedRequest extends BaseRequest<VideoUsedResponse> {

    protected Context mContext;
    protected int template_id;

    public VideoUsedRequest(Context context) {
        TAG = "VideoUsedRequest";
        this.mContext = context;
    }

    public VideoUsedRequest(Context context, VideoUsedRequest request) {
        TAG = "VideoUsedRequest";
        this.mContext = context;

        // Only template_id is carried over, so later Builder setter calls do not affect the built
        // request.
        this.template_id = request.template_id;
    }

    /**
     * Subclassing the request lets setters write the inherited fields directly and return the
     * Builder for chaining.
     */
    public static class Builder extends VideoUsedRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //模板id
        public Builder setTemplateId(int id) {
            this.template_id = id;
            return this;
        }

        public VideoUsedRequest build() {
            return new VideoUsedRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoUsedResponse> getResponseType() {
        return VideoUsedResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // The int id is sent as decimal text, and as "0" when never set.
        params.put("template_id", String.valueOf(this.template_id));
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/used";
    }

}
