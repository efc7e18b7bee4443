/*
 * Describes the sound-group-list call, which carries no fields of its own and maps its reply to
 * SoundGroupResponse. The Builder only holds a context, and build() returns a new request made
 * from that context through the copy constructor.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.SoundGroupResponse;

import java.util.HashMap;

public class SoundGroupRequest extends BaseRequest<SoundGroupResponse>{

	protected Context mContext;
	public SoundGroupRequest(Context context){
		TAG = "SoundGroupRequest";
		this.mContext = context;
	}
	/**
	 * Used by build(); the request argument supplies nothing because there is nothing to copy.
	 */
	public SoundGroupRequest(Context context, SoundGroupRequest request){
		TAG = "SoundGroupRequest";
		this.mContext = context;
	}

	@Override
	protected Class<SoundGroupResponse> getResponseType() {
		return SoundGroupResponse.class;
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
		return "https://api.videohelper.example:808/follow-video/sound-group-list";
	}

	public static class Builder extends SoundGroupRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public SoundGroupRequest build(){
			return new SoundGroupRequest(mContext, this);
		}
	}
}
