/*
 * Describes the sticker-group-list call, sending no fields of its own and naming
 * StickerGroupResponse as the reply type. Builder holds just the context and build() passes it to
 * the copy constructor, which reads nothing from the builder.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.StickerGroupResponse;

import java.util.HashMap;

public class StickerGroupRequest extends BaseRequest<StickerGroupResponse>{

	protected Context mContext;
	public StickerGroupRequest(Context context){
		TAG = "StickerGroupRequest";
		this.mContext = context;
	}
	public StickerGroupRequest(Context context, StickerGroupRequest request){
		TAG = "StickerGroupRequest";
		this.mContext = context;
	}

	@Override
	protected Class<StickerGroupResponse> getResponseType() {
		return StickerGroupResponse.class;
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
		return "https://api.videohelper.example:808/follow-video/sticker-group-list";
	}

	public static class Builder extends StickerGroupRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public StickerGroupRequest build(){
			return new StickerGroupRequest(mContext, this);
		}
	}
}
