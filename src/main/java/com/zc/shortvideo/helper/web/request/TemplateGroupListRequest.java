/*
 * Fetches the template groups from the get-template-group endpoint, sending no parameters of its
 * own and parsing the reply as TemplateGroupListResponse. Builder keeps only a context, and
 * build() turns it into a new request through the copy constructor.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.TemplateGroupListResponse;

import java.util.HashMap;

public class TemplateGroupListRequest extends BaseRequest<TemplateGroupListResponse>{

	protected Context mContext;
	public TemplateGroupListRequest(Context context){
		TAG = "TemplateGroupListRequest";
		this.mContext = context;
	}
	/**
	 * Called by build(); nothing is read from the request argument because this class has no
	 * parameter fields.
	 */
	public TemplateGroupListRequest(Context context, TemplateGroupListRequest request){
		TAG = "TemplateGroupListRequest";
		this.mContext = context;
	}

	@Override
	protected Class<TemplateGroupListResponse> getResponseType() {
		return TemplateGroupListResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/get-template-group";
	}

	public static class Builder extends TemplateGroupListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public TemplateGroupListRequest build(){
			return new TemplateGroupListRequest(mContext, this);
		}
	}
}
