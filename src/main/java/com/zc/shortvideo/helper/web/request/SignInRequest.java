/*
 * Sends a token to the sign-in endpoint, with the reply read as SignInResponse. The token travels
 * from Builder.setToken through build() and the copy constructor into the request, and fillParams
 * puts it in the map ahead of super.fillParams.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.SignInResponse;

import java.util.HashMap;

public class SignInRequest extends BaseRequest<SignInResponse>{

	protected String token;

	protected Context mContext;
	public SignInRequest(Context context){
		TAG = "SignInRequest";
		this.mContext = context;
	}
	/**
	 * Copies only the token; the context is taken from the first argument.
	 */
	public SignInRequest(Context context, SignInRequest request){
		TAG = "SignInRequest";
		this.mContext = context;
		this.token = request.token;
	}

	@Override
	protected Class<SignInResponse> getResponseType() {
		return SignInResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		// Stores null under token if setToken was skipped.
		params.put("token", token);
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/sign-in";
	}

	public static class Builder extends SignInRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public SignInRequest.Builder setToken(String token){
			this.token = token;
			return this;
		}

		public SignInRequest build(){
			return new SignInRequest(mContext, this);
		}
	}
}
