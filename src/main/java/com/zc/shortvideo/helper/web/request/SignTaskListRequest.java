/*
 * Requests the sign-task list with no parameters of its own and names SignTaskListResponse as the
 * reply type. Builder.build() creates a new request from the builder's context alone; unlike the
 * token-carrying requests in this package, no token is added by this class.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.SignTaskListResponse;

import java.util.HashMap;

public class SignTaskListRequest extends BaseRequest<SignTaskListResponse>{

	protected Context mContext;
	public SignTaskListRequest(Context context){
		TAG = "SignTaskListRequest";
		this.mContext = context;
	}
	public SignTaskListRequest(Context context, SignTaskListRequest request){
		TAG = "SignTaskListRequest";
		this.mContext = context;
	}

	@Override
	protected Class<SignTaskListResponse> getResponseType() {
		return SignTaskListResponse.class;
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
		return "https://api.videohelper.example:808/follow-video/sign-task-list";
	}

	public static class Builder extends SignTaskListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public SignTaskListRequest build(){
			return new SignTaskListRequest(mContext, this);
		}
	}
}
