/*
 * Builds a paged query to the music-list endpoint whose reply is read as MusicListResponse.
 * Callers set page, size and group_id on a Builder, which is itself a MusicListRequest, then
 * build() copies those three fields into a fresh instance through the copy constructor. At send
 * time fillParams turns them into string entries in the parameter map before handing the map to
 * super.fillParams.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.MusicListResponse;

import java.util.HashMap;

public class MusicListRequest extends BaseRequest<MusicListResponse>{

	protected int page = 1;
	protected int size = 20;
	protected String group_id;

	protected Context mContext;
	public MusicListRequest(Context context){
		TAG = "MusicListRequest";
		this.mContext = context;
	}
	/**
	 * Copies page, size and group_id from the builder; the context comes from the first argument,
	 * not from the request.
	 */
	public MusicListRequest(Context context, MusicListRequest request){
		TAG = "MusicListRequest";
		this.mContext = context;
		this.page = request.page;
		this.size = request.size;
		this.group_id = request.group_id;
	}

	@Override
	protected Class<MusicListResponse> getResponseType() {
		return MusicListResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		// Numbers are sent as decimal strings, e.g. setPage(3) with the default size gives
		// page="3" and size="20".
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		// When setGroup_id was never called this stores a null value under group_id, which HashMap
		// permits.
		params.put("group_id", group_id);
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/music-list";
	}

	public static class Builder extends MusicListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}
		public MusicListRequest.Builder setSize(int size){
			this.size = size;
			return this;
		}

		public MusicListRequest.Builder setPage(int page){
			this.page = page;
			return this;
		}

		public MusicListRequest.Builder setGroup_id(String group_id){
			this.group_id = group_id;
			return this;
		}

		public MusicListRequest build(){
			return new MusicListRequest(mContext, this);
		}
	}
}
