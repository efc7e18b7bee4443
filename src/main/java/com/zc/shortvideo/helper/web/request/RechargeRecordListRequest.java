/*
 * Builds a paged, token-bearing query to the recharge-record endpoint, read back as
 * RechargeRecordListResponse. A Builder, itself a subclass, collects token, page and size through
 * chained setters, and build() passes them to the copy constructor to make the request that is
 * sent. fillParams then writes all three into the parameter map ahead of super.fillParams.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.RechargeRecordListResponse;

import java.util.HashMap;

public class RechargeRecordListRequest extends BaseRequest<RechargeRecordListResponse>{

	protected int page = 1;
	/**
	 * Null until setToken is called; in that case fillParams stores a null value under the token
	 * key.
	 */
	protected String token;
	protected int size = 20;

	protected Context mContext;
	public RechargeRecordListRequest(Context context){
		TAG = "RechargeRecordListRequest";
		this.mContext = context;
	}
	public RechargeRecordListRequest(Context context, RechargeRecordListRequest request){
		TAG = "RechargeRecordListRequest";
		this.mContext = context;
		this.token = request.token;
		this.page = request.page;
		this.size = request.size;
	}

	@Override
	protected Class<RechargeRecordListResponse> getResponseType() {
		return RechargeRecordListResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		params.put("token", token);
		// Page and size go out as decimal strings; with no setters called they read "1" and "20".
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
		return "https://api.videohelper.example:808/follow-video/recharge-record";
	}

	public static class Builder extends RechargeRecordListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public RechargeRecordListRequest.Builder setToken(String token){
			this.token = token;
			return this;
		}

		public RechargeRecordListRequest.Builder setPage(int page){
			this.page = page;
			return this;
		}

		public RechargeRecordListRequest.Builder setSize(int size){
			this.size = size;
			return this;
		}

		public RechargeRecordListRequest build(){
			return new RechargeRecordListRequest(mContext, this);
		}
	}
}
