/*
 * Sends a phone number to the send-sms endpoint and expects a SendSmsResponse. The number is set
 * on a Builder, copied into a new request by build(), and placed under the phone key by fillParams
 * before the map goes to super.fillParams.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.SendSmsResponse;

import java.util.HashMap;

public class SendSmsRequest extends BaseRequest<SendSmsResponse>{

	protected String phone;

	protected Context mContext;
	public SendSmsRequest(Context context){
		TAG = "SendSmsRequest";
		this.mContext = context;
	}
	public SendSmsRequest(Context context, SendSmsRequest request){
		TAG = "SendSmsRequest";
		this.mContext = context;
		this.phone = request.phone;
	}

	@Override
	protected Class<SendSmsResponse> getResponseType() {
		return SendSmsResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		// The value is passed through as given; a phone that was never set is stored as a null map
		// value.
		params.put("phone", phone);
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/send-sms";
	}

	public static class Builder extends SendSmsRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public SendSmsRequest.Builder setPhone(String phone){
			this.phone = phone;
			return this;
		}

		public SendSmsRequest build(){
			return new SendSmsRequest(mContext, this);
		}
	}
}
