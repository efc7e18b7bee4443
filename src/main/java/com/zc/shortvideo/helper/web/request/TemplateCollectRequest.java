/*
 * Sends a template id and a collect value to the collect endpoint and reads the reply as
 * TemplateCollectResponse. Both ints are set on a Builder, copied into a new request by build(),
 * and written as decimal strings by fillParams ahead of super.fillParams; any int value is passed
 * through unchanged.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.TemplateCollectResponse;

import java.util.HashMap;

public class TemplateCollectRequest extends BaseRequest<TemplateCollectResponse>{

	/**
	 * Both fields default to 0, and fillParams sends them even when unset, so a request built
	 * without setters carries template_id="0" and collect="0".
	 */
	protected int template_id;
	protected int collect;

	protected Context mContext;
	public TemplateCollectRequest(Context context){
		TAG = "TemplateCollectRequest";
		this.mContext = context;
	}
	public TemplateCollectRequest(Context context, TemplateCollectRequest request){
		TAG = "TemplateCollectRequest";
		this.mContext = context;
		this.collect = request.collect;
		this.template_id = request.template_id;
	}

	@Override
	protected Class<TemplateCollectResponse> getResponseType() {
		return TemplateCollectResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		params.put("template_id", String.valueOf(template_id));
		params.put("collect", String.valueOf(collect));
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/collect";
	}

	public static class Builder extends TemplateCollectRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public TemplateCollectRequest.Builder setTemplateId(int template_id){
			this.template_id = template_id;
			return this;
		}

		public TemplateCollectRequest.Builder setCollect(int collect){
			this.collect = collect;
			return this;
		}

		public TemplateCollectRequest build(){
			return new TemplateCollectRequest(mContext, this);
		}
	}
}
