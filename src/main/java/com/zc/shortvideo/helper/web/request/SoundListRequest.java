/*
 * Queries the sound-list endpoint for one page of a group and reads the reply as
 * SoundListResponse. Builder setters fill page, size and group_id on the builder, which is a
 * SoundListRequest itself; build() copies those fields into a new instance, whose fillParams
 * writes them into the map and then calls super.fillParams.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.SoundListResponse;

import java.util.HashMap;

public class SoundListRequest extends BaseRequest<SoundListResponse>{

	/**
	 * Unless overridden, a request asks for page 1 with 20 entries.
	 */
	protected int page = 1;
	protected int size = 20;
	protected String group_id;

	protected Context mContext;
	public SoundListRequest(Context context){
		TAG = "SoundListRequest";
		this.mContext = context;
	}
	public SoundListRequest(Context context, SoundListRequest request){
		TAG = "SoundListRequest";
		this.mContext = context;
		this.page = request.page;
		this.size = request.size;
		this.group_id = request.group_id;
	}

	@Override
	protected Class<SoundListResponse> getResponseType() {
		return SoundListResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		// group_id has no default, so an unset group is stored as a null value, which HashMap
		// accepts.
		params.put("group_id", group_id);
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/sound-list";
	}

	public static class Builder extends SoundListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}
		public SoundListRequest.Builder setSize(int size){
			this.size = size;
			return this;
		}

		public SoundListRequest.Builder setPage(int page){
			this.page = page;
			return this;
		}

		public SoundListRequest.Builder setGroup_id(String group_id){
			this.group_id = group_id;
			return this;
		}

		public SoundListRequest build(){
			return new SoundListRequest(mContext, this);
		}
	}
}
