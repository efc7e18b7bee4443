/*
 * Fetches the task list for a user token from the task-list endpoint and reads the reply as
 * TaskListResponse. The token is set on the Builder, carried into a new request by build() and the
 * copy constructor, and placed in the map by fillParams before super.fillParams runs.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.TaskListResponse;

import java.util.HashMap;

public class TaskListRequest extends BaseRequest<TaskListResponse>{

	protected String token;

	protected Context mContext;
	public TaskListRequest(Context context){
		TAG = "TaskListRequest";
		this.mContext = context;
	}
	public TaskListRequest(Context context, TaskListRequest request){
		TAG = "TaskListRequest";
		this.mContext = context;
		this.token = request.token;
	}

	@Override
	protected Class<TaskListResponse> getResponseType() {
		return TaskListResponse.class;
	}

	@Override
	protected void fillParams(final HashMap<String, String> params){
		// A token never set on the Builder is stored here as a null value.
		params.put("token", token);
		super.fillParams(params);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getUrl() {
		return "https://api.videohelper.example:808/follow-video/task-list";
	}

	public static class Builder extends TaskListRequest {
		public Builder(Context context){
			super(context);
			this.mContext = context;
		}

		public TaskListRequest.Builder setToken(String token){
			this.token = token;
			return this;
		}

		public TaskListRequest build(){
			return new TaskListRequest(mContext, this);
		}
	}
}
