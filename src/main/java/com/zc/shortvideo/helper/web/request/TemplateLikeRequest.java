/*
 * Builds the request that likes or unlikes one template: a Builder collects the template id and
 * like value, build() copies them into a new request, and fillParams writes both as text before
 * the base class adds its own parameters.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.TemplateLikeResponse;

import java.util.HashMap;

//投票点赞
public class TemplateLikeRequest extends BaseRequest<TemplateLikeResponse> {

    protected Context mContext;
    protected int like;
    protected int template_id;

    public TemplateLikeRequest(Context context) {
        TAG = "TemplateLikeRequest";
        this.mContext = context;
    }

    public TemplateLikeRequest(Context context, TemplateLikeRequest request) {
        TAG = "TemplateLikeRequest";
        this.mContext = context;

        // Only like and template_id are copied, so the built request is detached from the Builder,
        // and later setter calls on the Builder do not reach it.
        this.like = request.like;
        this.template_id = request.template_id;
    }

    public static class Builder extends TemplateLikeRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //模板id
        public Builder setTemplateId(int id) {
            this.template_id = id;
            return this;
        }

        //赞or取消赞
        public Builder setLike(int like) {
            this.like = like;
            return this;
        }

        public TemplateLikeRequest build() {
            return new TemplateLikeRequest(mContext, this);
        }
    }

    @Override
    protected Class<TemplateLikeResponse> getResponseType() {
        return TemplateLikeResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        // Ints go out as decimal text; a template id never set stays 0 and is sent as "0".
        params.put("template_id", String.valueOf(this.template_id));
        params.put("like", String.valueOf(this.like));
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/like";
    }

}
