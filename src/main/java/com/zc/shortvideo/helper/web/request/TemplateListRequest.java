/*
 * Asks for one page of templates in a group: the Builder sets group id, page and size, build()
 * copies them into a new request, and fillParams sends all three as text ahead of the base class's
 * parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.VideoListResponse;

import java.util.HashMap;

//模板列表
public class TemplateListRequest extends BaseRequest<VideoListResponse> {

    protected Context mContext;
    protected int group_id;
    /**
     * Defaults hold unless a setter overrides them, so a Builder given only setGroupId(5) sends
     * group_id=5, page=1, size=20.
     */
    protected int page = 1;
    protected int size = 20;

    public TemplateListRequest(Context context) {
        TAG = "TemplateListRequest";
        this.mContext = context;
    }

    public TemplateListRequest(Context context, TemplateListRequest request) {
        TAG = "TemplateListRequest";
        this.mContext = context;

        // The copy carries all three fields, defaults included, into the built request so it no
        // longer depends on the Builder.
        this.group_id = request.group_id;
        this.page = request.page;
        this.size = request.size;
    }

    public static class Builder extends TemplateListRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //模板分类id
        public Builder setGroupId(int groupId) {
            this.group_id = groupId;
            return this;
        }

        //分页页码
        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        //返回条数
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public TemplateListRequest build() {
            return new TemplateListRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoListResponse> getResponseType() {
        return VideoListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("group_id", String.valueOf(this.group_id));
        params.put("page", String.valueOf(this.page));
        params.put("size", String.valueOf(this.size));
        // Fields are put first and the base class runs last, so if it writes a key with one of
        // these names, its value wins in the shared map.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/get-video-list";
    }

}
