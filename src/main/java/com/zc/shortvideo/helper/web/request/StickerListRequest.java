/*
 * Requests a page of stickers from one group via the sticker-list endpoint, with the reply read as
 * StickerListResponse. A Builder, which extends this class, gathers page, size and group_id, and
 * build() copies them into a new request; fillParams turns them into map entries before delegating
 * to super.fillParams.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.StickerListResponse;

import java.util.HashMap;

public class StickerListRequest extends BaseRequest<StickerListResponse>{

	protected int page = 1;
	protected int size = 20;
	protected String group_id;

	protected Context mContext;
	public StickerListRequest(Context context){
		TAG = "StickerListRequest";
		this.mContext = context;
	}
	/**
	 * Copy constructor behind build(): takes page, size and group_id from the builder and the
	 * context from its first argument.
	 */
	public StickerListRequest(Context context, StickerListRequest request){
		TAG = "StickerListRequest";
		this.mContext = context;
		this.page = request.page;
		this.size = request.size;
		this.group_id = request.group_id;
	}

	@Override
	protected Class<StickerListResponse> getResponseType() {
		return StickerListResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		// With defaults the map gets page="1" and size="20"; after setPage(2).setSize(50) it gets
		// "2" and "50".
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		params.put("group_id", group_id);
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/sticker-list";
	}

	public static class Builder extends StickerListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}
		public StickerListRequest.Builder setSize(int size){
			this.size = size;
			return this;
		}

		public StickerListRequest.Builder setPage(int page){
			this.page = page;
			return this;
		}

		public StickerListRequest.Builder setGroup_id(String group_id){
			this.group_id = group_id;
			return this;
		}

		public StickerListRequest build(){
			return new StickerListRequest(mContext, this);
		}
	}
}
