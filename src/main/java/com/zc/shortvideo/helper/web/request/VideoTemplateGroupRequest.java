/*
 * Builds the template group list request: the Builder stores an image count and a content value,
 * build() copies both into a new request, and fillParams sends them under the keys image and text
 * before the base class adds its parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoTemplateGroupResponse;

import java.util.HashMap;

//短视频分组接口
public class VideoTemplateGroupRequest extends BaseRequest<VideoTemplateGroupResponse> {

    protected Context mContext;
    /**
     * The field names differ from the keys that are sent: imageNum is sent as image and content as
     * text.
     */
    protected int imageNum;
    protected int content;

    public VideoTemplateGroupRequest(Context context) {
        TAG = "VideoTemplateGroupRequest";
        this.mContext = context;
    }

    public VideoTemplateGroupRequest(Context context, VideoTemplateGroupRequest request) {
        TAG = "VideoTemplateGroupRequest";
        this.mContext = context;

        this.imageNum = request.imageNum;

        this.content = request.content;

    }

    public static class Builder extends VideoTemplateGroupRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //图片数目
        public Builder setImageNum(int imageNum) {
            this.imageNum = imageNum;
            return this;
        }

        //内容
        public Builder setContent(int content) {
            this.content = content;
            return this;
        }

        public VideoTemplateGroupRequest build() {
            return new VideoTemplateGroupRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoTemplateGroupResponse> getResponseType() {
        return VideoTemplateGroupResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        // String concatenation turns each int into decimal text, the same result as
        // String.valueOf; for example, imageNum 3 and content 0 give image=3 and text=0.
        params.put("image", "" + this.imageNum);
        params.put("text", "" + this.content);

        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/new-template-group-list";
    }

}
