/*
 * Builds the request for one template's playback data: the Builder holds the template id, build()
 * copies it into a new request, and fillParams sends it as text before the base class adds its
 * parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoPlayResponse;

import java.util.HashMap;

//短视频数据
public class VideoPlayRequest extends BaseRequest<VideoPlayResponse> {

    protected Context mContext;
    protected int template_id;

    public VideoPlayRequest(Context context) {
        TAG = "VideoPlayRequest";
        this.mContext = context;
    }

    public VideoPlayRequest(Context context, VideoPlayRequest request) {
        TAG = "VideoPlayRequest";
        this.mContext = context;
        // Only template_id is copied, so the built request is independent of later Builder
        // changes.
        this.template_id = request.template_id;
    }

    public static class Builder extends VideoPlayRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //模板id
        public Builder setTemplateId(int id) {
            this.template_id = id;
            return this;
        }

        public VideoPlayRequest build() {
            return new VideoPlayRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoPlayResponse> getResponseType() {
        return VideoPlayResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // The id is an int, so an id never set goes out as "0" rather than being left out.
        params.put("template_id", String.valueOf(this.template_id));
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/play";
    }

}
