/*
 * Describes the music-group-list call, which sends no fields of its own and names
 * MusicGroupResponse as the type its reply is read into. Builder subclasses the request, and
 * build() passes only its context to the copy constructor, since there are no parameters to carry
 * over.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.MusicGroupResponse;

import java.util.HashMap;

public class MusicGroupRequest extends BaseRequest<MusicGroupResponse>{

	protected Context mContext;
	public MusicGroupRequest(Context context){
		TAG = "MusicGroupRequest";
		this.mContext = context;
	}
	/**
	 * Target of Builder.build(); the request argument is never read because this class holds no
	 * parameters.
	 */
	public MusicGroupRequest(Context context, MusicGroupRequest request){
		TAG = "MusicGroupRequest";
		this.mContext = context;
	}

	@Override
	protected Class<MusicGroupResponse> getResponseType() {
		return MusicGroupResponse.class;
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
		return "https://api.videohelper.example:808/follow-video/music-group-list";
	}

	public static class Builder extends MusicGroupRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public MusicGroupRequest build(){
			return new MusicGroupRequest(mContext, this);
		}
	}
}
