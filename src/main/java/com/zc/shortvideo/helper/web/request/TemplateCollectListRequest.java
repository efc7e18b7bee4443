/*
 * Asks the get-collect-list endpoint for one page of results and reads the reply as
 * TemplateCollectListResponse. Only paging is sent: page and size live on a Builder that extends
 * this class, build() copies them into a new request, and fillParams writes them as strings before
 * calling super.fillParams; unlike the group-scoped lists there is no group_id.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.TemplateCollectListResponse;

import java.util.HashMap;

public class TemplateCollectListRequest extends BaseRequest<TemplateCollectListResponse>{

	/**
	 * Defaults request the first page with 20 entries.
	 */
	protected int page = 1;
	protected int size = 20;

	protected Context mContext;
	public TemplateCollectListRequest(Context context){
		TAG = "TemplateCollectListRequest";
		this.mContext = context;
	}
	public TemplateCollectListRequest(Context context, TemplateCollectListRequest request){
		TAG = "TemplateCollectListRequest";
		this.mContext = context;
		this.page = request.page;
		this.size = request.size;
	}

	@Override
	protected Class<TemplateCollectListResponse> getResponseType() {
		return TemplateCollectListResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		// Example: setPage(4) alone yields page="4" and size="20" in the map.
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/get-collect-list";
	}

	public static class Builder extends TemplateCollectListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public TemplateCollectListRequest.Builder setPage(int page){
			this.page = page;
			return this;
		}

		public TemplateCollectListRequest.Builder setSize(int size){
			this.size = size;
			return this;
		}

		public TemplateCollectListRequest build(){
			return new TemplateCollectListRequest(mContext, this);
		}
	}
}
