/*
 * Fetches one page of MVs within a group and has the base request read the reply as
 * MVListResponse. The Builder, a subclass of this request, inherits the page and size defaults.
 * build() copies them into a fresh instance unless the setters changed them.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.MVListResponse;

import java.util.HashMap;

public class MVListRequest extends BaseRequest<MVListResponse> {


    protected Context mContext;
    /**
     * The defaults of page 1 and size 20 apply to the Builder too, so a builder with only a group
     * id set sends page "1" and size "20".
     */
    protected int page = 1;
    protected int size = 20;
    protected String group_id;

    public MVListRequest(Context context) {
        super();
        TAG = "MVListRequest";
        this.mContext = context;
    }


    public MVListRequest(Context context, MVListRequest request) {
        super();
        TAG = "MVListRequest";
        this.mContext = context;
        page = request.page;
        size = request.size;
        group_id = request.group_id;
    }

    @Override
    protected Class<MVListResponse> getResponseType() {
        return MVListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // group_id has no default; if it was never set, it goes in as a null value.
        params.put("group_id",group_id);
        // Runs last, so a key the base class puts replaces the same key put here.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/mv-list";
    }

    public static class Builder extends MVListRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }
        
        public Builder setPage(int page) {
            this.page = page;
            return this;
        }
        
        public Builder setGroup_id(String group_id) {
            this.group_id = group_id;
            return this;
        }

        public MVListRequest build() {
            return new MVListRequest(mContext, this);
        }
    }

}
