/*
 * Reports a task to the submit-task endpoint, with the reply read as SubmitTaskResponse. Builder
 * collects task id, task type, coin and token; build() copies all four into a new request through
 * the copy constructor. fillParams always sends token, task_id and task_type, adds coin only for
 * positive amounts, and then calls super.fillParams.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.SubmitTaskResponse;

import java.util.HashMap;

public class SubmitTaskRequest extends BaseRequest<SubmitTaskResponse>{

	protected String task_id;
	/**
	 * Primitive ints default to 0, so an unset task_type is still sent, as "0", while an unset
	 * coin is dropped by the check in fillParams.
	 */
	protected int task_type;
	protected int coin;
	protected String token;

	protected Context mContext;
	public SubmitTaskRequest(Context context){
		TAG = "SubmitTaskRequest";
		this.mContext = context;
	}
	public SubmitTaskRequest(Context context, SubmitTaskRequest request){
		TAG = "SubmitTaskRequest";
		this.mContext = context;
		this.task_id = request.task_id;
		this.task_type = request.task_type;
		this.coin = request.coin;
		this.token = request.token;
	}

	@Override
	protected Class<SubmitTaskResponse> getResponseType() {
		return SubmitTaskResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		params.put("token", token);
		params.put("task_id", task_id);
		params.put("task_type", String.valueOf(task_type));
		// coin is only sent when a positive amount was set
		if(coin > 0){
			params.put("coin", String.valueOf(coin));
		}
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/submit-task";
	}

	public static class Builder extends SubmitTaskRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public SubmitTaskRequest.Builder setTaskId(String task_id){
			this.task_id = task_id;
			return this;
		}

		public SubmitTaskRequest.Builder setTaskType(int task_type){
			this.task_type = task_type;
			return this;
		}

		public SubmitTaskRequest.Builder setCoin(int coin){
			this.coin = coin;
			return this;
		}

		public SubmitTaskRequest.Builder setToken(String token){
			this.token = token;
			return this;
		}

		public SubmitTaskRequest build(){
			return new SubmitTaskRequest(mContext, this);
		}
	}
}
