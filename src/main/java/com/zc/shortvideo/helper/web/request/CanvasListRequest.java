/*
 * Describes a paged POST call that fetches a list of drawings, sending only a page number and a
 * page size. Paging defaults to page 1 with 50 entries. The nested Builder can override either
 * value, and build() copies both into a new CanvasListRequest.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.CanvasListResponse;

import java.util.HashMap;

/**
 * 绘画列表
 */
public class CanvasListRequest extends BaseRequest<CanvasListResponse> {
    protected Context mContext;
    /**
     * These defaults apply to any instance not given other values, including one built from a
     * fresh builder.
     */
    protected int page = 1;
    protected int size = 50;


    public CanvasListRequest(Context context) {
        TAG = "CanvasListRequest";
        this.mContext = context;
    }

    public CanvasListRequest(Context context, CanvasListRequest request) {
        TAG = "CanvasListRequest";
        this.mContext = context;
        this.page = request.page;
        this.size = request.size;
    }

    @Override
    protected Class<CanvasListResponse> getResponseType() {
        return CanvasListResponse.class;
    }


    @Override
    protected void fillParams(HashMap<String, String> params) {
        // Both values are sent as decimal strings, so setPage(3) alone sends page=3 and size=50.
        // No bounds are checked, so zero or negative values are passed on as given.
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        super.fillParams(params);

    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getUrl() {
        return "https://api.shortvideo-backend.example:808/follow-video/canvas-list";
    }


    public static class Builder extends CanvasListRequest {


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


        public CanvasListRequest build() {
            return new CanvasListRequest(mContext, this);
        }
    }

}
