/*
 * Describes the feedback POST for BaseRequest: the response class to parse into, the URL, the
 * method, and the content and contact parameters. Builder subclasses the request so its setters
 * can fill the protected fields. build copies those fields into a new plain FeedbackRequest
 * through the copy constructor, carrying over the Builder's context.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.RequestConstants;
import com.zc.shortvideo.helper.web.response.FeedbackResponse;

import java.util.HashMap;

/** A user's feedback (RequestConstants.URL_FEEDBACK), from FeedbackActivity. */
public class FeedbackRequest extends BaseRequest<FeedbackResponse> {

    protected Context mContext;
    protected String content;
    protected String contact;

    public FeedbackRequest(Context context) {
        super();
        TAG = "FeedbackRequest";
        this.mContext = context;
    }

    public FeedbackRequest(Context context, FeedbackRequest request) {
        this(context);
        // Copies only content and contact; TAG and the context are set again by this(context).
        this.content = request.content;
        this.contact = request.contact;
    }

    @Override
    protected Class<FeedbackResponse> getResponseType() {
        return FeedbackResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("content", content);
        params.put("contact", contact);
        // The request's own parameters go in first, then the map is passed on to
        // BaseRequest.fillParams.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getUrl() {
        return RequestConstants.URL_FEEDBACK;
    }

    public static class Builder extends FeedbackRequest {

        public Builder(Context context) {
            super(context);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContact(String contact) {
            this.contact = contact;
            return this;
        }

        public FeedbackRequest build() {
            return new FeedbackRequest(mContext, this);
        }
    }
}
