/*
 * Requests one page of articles for a channel from URL_GET_ARTICLE_LIST. Builder setters store
 * page, size and channel id in the inherited fields, and build() copies them into a new request.
 * fillParams then turns them into string parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.ArticleListResponse;

import java.util.HashMap;

public class ArticleListRequest extends BaseRequest<ArticleListResponse> {


    protected Context mContext;
    /**
     * page and size start at 0 because they have no initializer; unlike
     * ArticleTemplateListRequest, there are no defaults of 1 and 20.
     */
    protected int page;
    protected int size;
    protected String channel_id;

    public ArticleListRequest(Context context) {
        TAG = "ArticleListRequest";
        mContext = context;
    }

    public ArticleListRequest(Context context, ArticleListRequest builder) {
        TAG = "ArticleListRequest";
        mContext = context;
        page = builder.page;
        size = builder.size;
        channel_id = builder.channel_id;

    }

    @Override
    protected Class<ArticleListResponse> getResponseType() {
        return ArticleListResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> stringStringHashMap) {
        stringStringHashMap.put("channel_id",channel_id);
        // page is sent only when it is positive: setPage(3) adds "page"="3", while the default 0
        // or a negative value leaves the key out entirely.
        if(page > 0 ) {
            stringStringHashMap.put("page", String.valueOf(page));
        }
        // size has no such guard, so a request built without setSize sends "size"="0"; channel_id
        // is likewise put even when it is null.
        stringStringHashMap.put("size",String.valueOf(size));
        super.fillParams(stringStringHashMap);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.URL_GET_ARTICLE_LIST;
    }

    public static class Builder extends ArticleListRequest {

        public Builder(Context context) {
            super(context);
            mContext = context;
        }

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setChannelId(String channelid) {
            this.channel_id = channelid;
            return this;
        }

        public ArticleListRequest build() {
            return new ArticleListRequest(mContext, this);
        }
    }
}
