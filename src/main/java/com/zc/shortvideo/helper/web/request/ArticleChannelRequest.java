/*
 * Requests the article channel list with no parameters of its own. Only what
 * BaseRequest.fillParams adds is sent, to the full URL_GET_ARTICLE_CHANNEL literal, which does not
 * follow URL_HOST.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.ArticleChannelResponse;

import java.util.HashMap;

public class ArticleChannelRequest extends BaseRequest<ArticleChannelResponse> {

    protected Context mContext;


    public ArticleChannelRequest(Context context) {
        TAG = "ArticleChannelRequest";
        mContext = context;
    }

    /**
     * There are no fields to copy from the builder argument, so build() yields a request that
     * differs from the builder only in being a separate object with the same context.
     */
    public ArticleChannelRequest(Context context, ArticleChannelRequest builder) {
        TAG = "ArticleChannelRequest";
        mContext = context;

    }

    @Override
    protected Class<ArticleChannelResponse> getResponseType() {
        return ArticleChannelResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> stringStringHashMap) {

        super.fillParams(stringStringHashMap);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.URL_GET_ARTICLE_CHANNEL;
    }

    public static class Builder extends ArticleChannelRequest {

        public Builder(Context context) {
            super(context);
            mContext = context;
        }


        public ArticleChannelRequest build() {
            return new ArticleChannelRequest(mContext, this);
        }
    }
}
