/*
 * Asks for one page of materials within a group: the Builder sets page, size and group id, build()
 * copies them into a new request, and fillParams sends all three as text before the base class
 * adds its parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoMaterialListResponse;

import java.util.HashMap;

//素材列表
public class VideoMaterialListRequest extends BaseRequest<VideoMaterialListResponse> {

    /**
     * Page starts at 1 and size at 20; group_id has no explicit default and stays 0 when unset.
     */
    protected int page = 1;
    protected int size = 20;
    protected Context mContext;
    protected int group_id;

    public VideoMaterialListRequest(Context context) {
        TAG = "VideoMaterialListRequest";
        this.mContext = context;
    }

    public VideoMaterialListRequest(Context context, VideoMaterialListRequest request) {
        TAG = "VideoMaterialListRequest";
        this.mContext = context;

        // All three values are copied, defaults included, so a Builder given only setGroup_id(3)
        // yields page=1, size=20, group_id=3.
        this.page = request.page;
        this.size = request.size;
        this.group_id = request.group_id;
    }

    public static class Builder extends VideoMaterialListRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //页码
        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        //每页条数
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        //分组id
        public Builder setGroup_id(int group_id) {
            this.group_id = group_id;
            return this;
        }

        public VideoMaterialListRequest build() {
            return new VideoMaterialListRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoMaterialListResponse> getResponseType() {
        return VideoMaterialListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        // HashMap keeps no insertion order, so the order of these puts does not fix the order of
        // the parameters in the map.
        params.put("page", String.valueOf(this.page));
        params.put("size", String.valueOf(this.size));
        params.put("group_id", String.valueOf(this.group_id));
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/video-material";
    }

}
