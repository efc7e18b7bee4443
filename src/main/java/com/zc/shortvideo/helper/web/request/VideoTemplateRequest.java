/*
 * Builds the paged template list request: the Builder sets image count, content, group id, page
 * and page size, build() copies all five into a new request, and fillParams sends them as text
 * before the base class adds its parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoTemplateResponse;

import java.util.HashMap;

//短视频模板列表接口
public class VideoTemplateRequest extends BaseRequest<VideoTemplateResponse> {

    protected Context mContext;
    protected int imageNum;
    protected int content;
    protected int group_id;
    /**
     * Unlike TemplateListRequest and VideoMaterialListRequest, page and size have no defaults
     * here; if unset, both stay 0 and are sent as page=0 and size=0.
     */
    protected int page;
    protected int size;

    public VideoTemplateRequest(Context context) {
        TAG = "VideoTemplateRequest";
        this.mContext = context;
    }

    /**
     * Copies all five fields, so the built request keeps its values if the Builder is reused.
     */
    public VideoTemplateRequest(Context context, VideoTemplateRequest request) {
        TAG = "VideoTemplateRequest";
        this.mContext = context;

        this.imageNum = request.imageNum;
        this.content = request.content;
        this.group_id = request.group_id;
        this.page = request.page;
        this.size = request.size;
    }

    public static class Builder extends VideoTemplateRequest {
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

        //分组ID
        public Builder setGroupId(int group_id) {
            this.group_id = group_id;
            return this;
        }

        //页码
        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        //一页的条数
        public Builder setNum(int size) {
            // setNum fills the size field, which is sent under the size key.
            this.size = size;
            return this;
        }

        public VideoTemplateRequest build() {
            return new VideoTemplateRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoTemplateResponse> getResponseType() {
        return VideoTemplateResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        // imageNum and content go out as image and text, while group_id, page and size keep their
        // own names. For example, imageNum 2, group 7, page 1 and size 10 with content unset give
        // image=2, text=0, group_id=7, page=1, size=10.
        params.put("image", "" + this.imageNum);
        params.put("text", "" + this.content);
        params.put("group_id", "" + this.group_id);
        params.put("page", "" + this.page);
        params.put("size", "" + this.size);

        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/new-template-list";
    }

}
