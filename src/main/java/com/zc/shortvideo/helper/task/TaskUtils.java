/*
 * Submits a task-completion request to the server and reports the result to a listener on the
 * thread that created this object. commitTask first compares the cached TaskInfo count for the
 * task type with its max, then sends a SubmitTaskRequest. The network callbacks update the shared
 * user coin totals and post a message to mTaskHandler. On success the handler broadcasts
 * UPDATE_COIN and UPDATE_TASK_COUNT around raising the cached count, then calls the listener. On
 * failure it passes the error text on.
 */
package com.zc.shortvideo.helper.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.TaskInfo;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.SubmitTaskRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.SubmitTaskResponse;
import com.zz.utils.DLog;

public class TaskUtils {
    private String TAG = "TaskUtils";
    private Context mContext;
    private OnTaskCommitListener onTaskCommitListener;

    public static final int MSG_TASK_SUCCEED = 1;
    public static final int MSG_TASK_FAIL = 2;

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs TaskUtils, so messages posted from request callbacks are handled on that thread.
     */
    Handler mTaskHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_TASK_SUCCEED:
                    int task_type = msg.arg1;
                    int reward = msg.arg2;
                    mContext.sendBroadcast(new Intent("UPDATE_COIN"));

                    // Counting the completion locally lets the max check in commitTask see it
                    // without a refetch. For example, with max 3 and count 2 this sets count to 3,
                    // and the next commitTask fails at once.
                    TaskInfo taskInfo = MyApplication.getInstance().getTaskInfoMaps().get(task_type);
                    if (taskInfo != null){
                        taskInfo.count ++;
                    }

                    mContext.sendBroadcast(new Intent("UPDATE_TASK_COUNT"));

                    // The listener of the commitTask call whose request sent this message receives it.
                    ((OnTaskCommitListener) msg.obj).onTaskCommitSucceed(task_type, reward);
                    break;
                case MSG_TASK_FAIL:
                    ((OnTaskCommitListener) msg.obj).onTaskCommitFail(msg.arg1, msg.getData().getString("errorMsg"));
                    break;
            }
        }
    };


    public TaskUtils(Context context) {
        this.mContext = context;
    }

    public void commitTask(final int task_type, final String taskId, final int coin, OnTaskCommitListener onTaskCommitListener){
        // Stored in a field; each request carries its own listener to the handler in its message.
        this.onTaskCommitListener = onTaskCommitListener;
        final OnTaskCommitListener listener = onTaskCommitListener;

        // If the application has no TaskInfo for this type, the method returns without a request
        // or any listener callback.
        TaskInfo taskInfo = MyApplication.getInstance().getTaskInfoMaps().get(task_type);
        if (taskInfo != null){
            
            DLog.d("JsonUtils", "commitTask: " + taskInfo.task_name+"|max="+taskInfo.max + "_count=" + taskInfo.count);
            // The limit check uses only the local count, and its failure reaches the listener
            // directly and synchronously, not through the handler.
            if (taskInfo.count >= taskInfo.max){
                onTaskCommitListener.onTaskCommitFail(task_type, "该奖励已完成");
                return;
            }

            SubmitTaskRequest request = new SubmitTaskRequest.Builder(mContext)
                    .setCoin(coin)
                    .setTaskId(taskId)
                    .setTaskType(task_type)
                    .setToken(MyApplication.getInstance().getUserInfo().token)
                    .build();
            request.request(new BaseRequest.RequestListener() {
                @Override
                public void onPretreatment(BaseResponse result) {
    
                }

                @Override
                public void onResponse(BaseResponse result) {
                    if (result.isSuccess()){
                        SubmitTaskResponse response =  (SubmitTaskResponse) result;
                        // coin is replaced by the server total while todayCoin adds up rewards.
                        // Both change in the request callback, before the handler runs.
                        MyApplication.getInstance().getUserInfo().coin = response.getCoin();
                        MyApplication.getInstance().getUserInfo().todayCoin += response.getReward();
                        Message msg = new Message();
                        msg.what = MSG_TASK_SUCCEED;
                        msg.arg1 = task_type;
                        msg.arg2 = response.getReward();
                        msg.obj = listener;
                        mTaskHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what = MSG_TASK_FAIL;
                        msg.obj = listener;
                        // getData creates the message's Bundle on first use.
                        msg.getData().putString("errorMsg", result.getMsg());
                        msg.arg1 = task_type;
                        mTaskHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Message msg = new Message();
                    msg.what = MSG_TASK_FAIL;
                    msg.obj = listener;
                    msg.getData().putString("errorMsg", "网络异常,请重试");
                    msg.arg1 = task_type;
                    mTaskHandler.sendMessage(msg);
                }
            });
        }
    }

    public interface OnTaskCommitListener{
        void onTaskCommitSucceed(int task_type, int reward);

        void onTaskCommitFail(int task_type, String errorMsg);
    }
}
