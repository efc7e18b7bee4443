/*
 * Shows the task tab: the user's coin totals, a row of sign-in days with a sign button, and a list
 * of daily tasks, all drawn from the user info and task map held by MyApplication. On first view
 * creation, initView wires the views, registers a broadcast receiver and calls loadAndShowData.
 * That draws the sign row and coins from cached user info and requests the task list over the
 * network. A successful sign-in updates the shared user info, broadcasts UPDATE_COIN and redraws
 * the sign row, while received UPDATE_TASK_COUNT and UPDATE_COIN broadcasts rebuild the task list
 * or the coin labels. Reward-video tasks load and show an ad, commit the task when the video
 * completes, and show a success dialog when the ad closes.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.task.CoinMarketActivity;
import com.zc.shortvideo.helper.activity.task.H5TaskActivity;
import com.zc.shortvideo.helper.activity.task.IncomeExpensesActivity;
import com.zc.shortvideo.helper.activity.task.LotteryActivity;
import com.zc.shortvideo.helper.ads.RewardVideoInfo;
import com.zc.shortvideo.helper.ads.RewardVideoUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.dialog.SignSucceedDialog;
import com.zc.shortvideo.helper.dialog.TaskSucceedDialog;
import com.zc.shortvideo.helper.model.SignDay;
import com.zc.shortvideo.helper.model.TaskInfo;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.task.TaskUtils;
import com.zc.shortvideo.helper.utils.PageUtils;
import com.zc.shortvideo.helper.utils.UserCacheUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.SignInRequest;
import com.zc.shortvideo.helper.web.request.SignTaskListRequest;
import com.zc.shortvideo.helper.web.request.TaskListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.SignInResponse;
import com.zc.shortvideo.helper.web.response.SignTaskListResponse;
import com.zc.shortvideo.helper.web.response.TaskListResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.HASH;
import com.zz.utils.TextColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the sign button and the coin and exchange entries, and as the
 * error page's retry handler, which reloads everything.
 */
public class TaskFragment extends BaseFragment implements View.OnClickListener, PageUtils.OnErrorPageClick {

    /**
     * Cached root view, kept across onCreateView calls so the fragment returns one hierarchy
     * instead of inflating a new one each time.
     */
    private View                         view;
    private ListView                     lv_daily_task;
    private TextView tv_sign_day;
    private TextView tv_today_coin;
    private TextView tv_current_coin;
    private RecyclerView                 rv_sign_days;
    private TextView btn_sign;
    private TaskAdapter                  dailyTaskAdapter;
    private SignAdapter                  signAdapter;
    /**
     * Sign days last received from the server. Once non-empty, updateSignDay re-marks and reuses
     * them instead of building the local seven-day list or requesting again.
     */
    private List<SignDay>                webSignDays;
    private View ll_content_layout;
    private ProgressBar loading_progressbar;
    /**
     * Set by initView so setup, including receiver registration, runs once per fragment instance
     * even when onCreateView runs again with the cached view.
     */
    private boolean init = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_task, container, false);
        }else {
            // A reused view may still sit in its previous container, so that container's children
            // are removed before the same view is returned to a new parent.
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeAllViewsInLayout();
            }
        }

        // Only the first creation wires views and loads data; later calls return the already
        // populated view as it stands.
        if(!init) {
            initView();
        }

        return view;
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment rather than for its view.
        registerTaskBroadcastReceiver();

        init = true;

        view.findViewById(R.id.ll_today).setOnClickListener(this);
        view.findViewById(R.id.ll_current).setOnClickListener(this);
        view.findViewById(R.id.tv_vip_exchange).setOnClickListener(this);

        tv_today_coin = view.findViewById(R.id.tv_today_coin);
        tv_current_coin = view.findViewById(R.id.tv_current_coin);
        lv_daily_task = (ListView)view.findViewById(R.id.lv_daily_task);
        View footerView = new View(mContext);
        lv_daily_task.addFooterView(footerView);
        rv_sign_days = view.findViewById(R.id.rv_sign_days);
        // Seven columns, so the local seven-day list fills exactly one row; a longer server list
        // wraps onto further rows.
        GridLayoutManager signGridVideoManager = new GridLayoutManager(mContext, 7);
        rv_sign_days.setLayoutManager(signGridVideoManager);
        tv_sign_day = view.findViewById(R.id.tv_sign_day);
        btn_sign = view.findViewById(R.id.btn_sign);
        btn_sign.setOnClickListener(this);
        // Starts with an empty list and is filled by updateDailyTasks once the task request
        // succeeds.
        dailyTaskAdapter = new TaskAdapter();
        lv_daily_task.setAdapter(dailyTaskAdapter);

        ll_content_layout = view.findViewById(R.id.ll_content_layout);
        loading_progressbar = view.findViewById(R.id.loading_progressbar);

        loadAndShowData();
    }

    /**
     * Shows the content at once and hides both the error page and the progress bar. The sign row
     * and coins render from cached user info, and only the task list waits for the network. This
     * is also the retry target of the error page.
     */
    private void loadAndShowData() {
        PageUtils.hideErrorPage(view);
        loading_progressbar.setVisibility(View.GONE);
        ll_content_layout.setVisibility(View.VISIBLE);

        updateSignDay();
        getDailyTasks();
        updateCoin();
    }

    /**
     * Reads todayCoin and coin from the shared user info. Runs on load and whenever an UPDATE_COIN
     * broadcast arrives, including the one sign() sends.
     */
    public void updateCoin() {
        UserInfo info = MyApplication.getInstance().getUserInfo();
        tv_today_coin.setText(String.valueOf(info.todayCoin));
        tv_current_coin.setText(String.valueOf(info.coin));
    }

    /**
     * Requests the task list with the cached token. onPretreatment copies the tasks into the
     * application-wide map, and onResponse renders from that map.
     */
    private void getDailyTasks() {
        new TaskListRequest.Builder(mContext).setToken(UserCacheUtils.getToken(mContext)).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {
                TaskListResponse taskListResponse = (TaskListResponse) response;
                // A null or empty list leaves the previous map untouched, so earlier tasks can
                // still be shown. A non-empty list replaces the whole map, keyed by task_type, so
                // duplicate types keep the last entry.
                if(null != taskListResponse.getListData() && taskListResponse.getListData().size() > 0) {
                    MyApplication.getInstance().getTaskInfoMaps().clear();
                    for (int i = 0; i < taskListResponse.getListData().size(); i++) {
                        TaskInfo info = taskListResponse.getListData().get(i);
                        MyApplication.getInstance().getTaskInfoMaps().put(info.task_type, info);
                    }
                }
            }

            @Override
            public void onResponse(BaseResponse response) {
                // The error page appears only when neither this response nor an earlier one left
                // any task in the map.
                if(MyApplication.getInstance().getTaskInfoMaps().size() > 0) {
                    updateDailyTasks();
                }else {
                    PageUtils.showErrorPage(view, TaskFragment.this);
                }
            }

            @Override
            public void onError(Exception e) {
                // A network failure shows the error page, whose click runs onErrorPageClick and
                // reloads everything.
                PageUtils.showErrorPage(view, TaskFragment.this);
                loading_progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                // Disabled before the request so a second tap cannot send another sign-in. It is
                // re-enabled only on failure; on success, updateSignDay keeps it disabled because
                // signStatus becomes 1.
                btn_sign.setEnabled(false);
                // The reward of the first unsigned day is taken before the request. It is later
                // added to todayCoin and shown in the success dialog.
                sign(signAdapter.getCoin());
                break;
            case R.id.ll_today:
            case R.id.ll_current:
                startActivity(new Intent(mContext, IncomeExpensesActivity.class));
                break;
            case R.id.tv_vip_exchange:
                startActivity(new Intent(mContext, CoinMarketActivity.class));
                break;
        }
    }

    @Override
    public void onErrorPageClick() {
        loadAndShowData();
    }

    /**
     * Sends the sign-in request. On success it updates the shared user info, notifies coin
     * listeners and redraws the sign row; on a failed response or network error it restores the
     * button and shows a toast.
     */
    private void sign(int coin) {
        new SignInRequest.Builder(mActivity)
            .setToken(MyApplication.getInstance().getUserInfo().token)
            .build().request(new BaseRequest.RequestListener() {
                @Override
                public void onResponse(BaseResponse response) {
                    if(response.isSuccess()) {
                        SignInResponse taskResponse = (SignInResponse) response;
                        // The coin total is replaced with the server's figure from getData, while
                        // todayCoin is raised locally by the reward passed in. For example,
                        // todayCoin 50 plus a reward of 250 gives 300.
                        MyApplication.getInstance().getUserInfo().signStatus = 1;
                        MyApplication.getInstance().getUserInfo().signDay++;
                        MyApplication.getInstance().getUserInfo().coin = taskResponse.getData();
                        MyApplication.getInstance().getUserInfo().todayCoin += coin;
                        // This fragment's own receiver gets the broadcast too and calls
                        // updateCoin, so both coin labels refresh.
                        mContext.sendBroadcast(new Intent("UPDATE_COIN"));
                        SignSucceedDialog.showSignSucceedDialog(mActivity, coin);
                        // With signStatus now 1 and signDay raised by one, the redraw shows the
                        // already-signed label and marks one more day signed.
                        updateSignDay();
                    }else {
                        btn_sign.setEnabled(true);
                        ToastUtils.show(mContext, response.getMsg());
                    }
                }

                @Override
                public void onPretreatment(BaseResponse response) {

                }

                @Override
                public void onError(Exception e) {
                    btn_sign.setEnabled(true);
                    // Network failure toast; the button is enabled again so the user can retry.
                    ToastUtils.show(mContext, "签到失败,请检查网络后重试");
                }
            });
    }

    /**
     * Styles the sign button from signStatus and shows the signed-day count, using 0 when the user
     * is not logged in. Then it marks and shows the sign days, either from the cached server list
     * or from a freshly built local list.
     */
    public void updateSignDay() {
        int day = MyApplication.getInstance().getUserInfo().signDay;
        if(!MyApplication.getInstance().getUserInfo().isLogin) {
            day = 0;
        }
        if(MyApplication.getInstance().getUserInfo().signStatus == 1) {
            btn_sign.setText("已签到");
            btn_sign.setEnabled(false);
        }else {
            btn_sign.setText("签到");
            btn_sign.setEnabled(true);
        }

        // Background and text colour follow the enabled state set just above.
        if(btn_sign.isEnabled()) {
            btn_sign.setBackgroundResource(R.drawable.btn_main_round_selector);
            btn_sign.setTextColor(getResources().getColor(R.color.white));
        }else {
            btn_sign.setBackgroundResource(R.drawable.btn_red_disable);
            btn_sign.setTextColor(getResources().getColor(R.color.secondary_textcolor_2));
        }

        // Formats task_login_desc with the day count and highlights that number in the app colour.
        String text = getString(R.string.task_login_desc, day);
        SpannableString spannableString = TextColorUtils.highlightOnlyText(getResources().getColor(R.color.app_color),
            text, ""+day);
        tv_sign_day.setText(spannableString);

        // Each cached server day is re-marked from day. For example, day 3 marks days 1 to 3
        // signed and the rest unsigned.
        if(null != webSignDays && webSignDays.size() > 0) {
            for (SignDay signDay : webSignDays) {
                signDay.isSign = day >= signDay.day;
            }

            // A new adapter is attached each time rather than notifying the old one, and
            // signAdapter is the one onClick asks for the coin.
            signAdapter = new SignAdapter(webSignDays);
            rv_sign_days.setAdapter(signAdapter);
        }else {
            // The local list is drawn first so the row is never empty. The server list is
            // requested only for logged-in users and replaces the local one when it arrives
            // non-empty.
            getLocalSignDays();
            if (MyApplication.getInstance().getUserInfo().isLogin) {
                getWebSignDays();
            }
        }
    }

    /**
     * Builds seven days with rewards of 100 plus 50 per step: 100, 150, and so on up to 400.
     * Signed flags come from the user's raw signDay, not from the login-adjusted count used by
     * updateSignDay.
     */
    private void getLocalSignDays() {
        List<SignDay> signDays = new ArrayList<>();
        int day = MyApplication.getInstance().getUserInfo().signDay;
        for (int i = 0; i < 7; i++) {
            SignDay signDay = new SignDay();
            signDay.day = i+1;
            signDay.isSign = day >= signDay.day;
            signDay.reward = 100+50*i;
            signDays.add(signDay);
        }

        signAdapter = new SignAdapter(signDays);
        rv_sign_days.setAdapter(signAdapter);
    }

    /**
     * Fetches the sign-day list. An empty response or an error leaves the local list in place.
     * Success stores it in webSignDays, so later updateSignDay calls reuse it without another
     * request.
     */
    private void getWebSignDays() {
        new SignTaskListRequest.Builder(mActivity).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onResponse(BaseResponse response) {
                SignTaskListResponse signTaskListResponse = (SignTaskListResponse) response;
                List<SignDay> signDays = signTaskListResponse.getListData();
                if (null == signDays || signDays.isEmpty()) {
                    return;
                }
                // signDay is read when the response arrives, so a sign-in finished while the
                // request was pending is still reflected.
                int day = MyApplication.getInstance().getUserInfo().signDay;
                for (SignDay signDay : signDays) {
                    signDay.isSign = day >= signDay.day;
                }

                webSignDays = signDays;
                signAdapter = new SignAdapter(signDays);
                rv_sign_days.setAdapter(signAdapter);
            }

            @Override
            public void onPretreatment(BaseResponse response) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Renders sign days and reports the reward for the next sign-in.
     */
    private class SignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SignDay> signDays = new ArrayList<>();

        public SignAdapter(List<SignDay> signDays) {
            this.signDays = signDays;
        }

        /**
         * Returns the reward of the first unsigned day, or the last day's reward if every day is
         * signed. With the local list and signDay 3, that is day 4's reward, 250. The list must
         * not be empty, since the fallback reads its last element.
         */
        public int getCoin() {
            for (int i = 0; i < signDays.size(); i++) {
                SignDay day = signDays.get(i);
                if(!day.isSign) {
                    return day.reward;
                }
            }

            SignDay day = signDays.get(signDays.size()-1);
            return day.reward;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign, viewGroup, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
            ((ViewHolder) viewHolder).tv_coin = view.findViewById(R.id.tv_coin);
            ((ViewHolder) viewHolder).tv_day = view.findViewById(R.id.tv_day);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // A signed day shows a blank coin label and both labels in the selected state. An
            // unsigned day shows its reward, for example "+150".
            SignDay signDay = signDays.get(i);
            ((ViewHolder) viewHolder).tv_coin.setSelected(signDay.isSign);
            if(signDay.isSign) {
                ((ViewHolder) viewHolder).tv_coin.setText("");
            }else {
                ((ViewHolder) viewHolder).tv_coin.setText(String.format("+%s", signDay.reward));
            }
            ((ViewHolder) viewHolder).tv_day.setText(String.format("%s天", signDay.day));
            ((ViewHolder) viewHolder).tv_day.setSelected(signDay.isSign);
        }

        @Override
        public int getItemCount() {
            return signDays.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_coin;
            private TextView tv_day;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * ListView adapter for the daily tasks. Each row caches its child views in a Holder stored as
     * the view's tag.
     */
    private class TaskAdapter extends BaseAdapter {

        private List<TaskInfo> taskInfos = new ArrayList<>();
        private LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

        public TaskAdapter() {
        }

        /**
         * Keeps the given list by reference rather than copying it, so cleanAll clears the
         * caller's list as well.
         */
        public void updateList(List<TaskInfo> list) {
            taskInfos = list;
            notifyDataSetChanged();
        }

        public void cleanAll() {
            taskInfos.clear();
            notifyDataSetChanged();
        }

        /**
         * Lottery and reward-video tasks get their own icons; every other type uses the gold icon.
         */
        private int getTaskIcon(TaskInfo taskInfo) {
            if(taskInfo.task_type == TaskInfo.task_lottery) {
                return R.drawable.ic_task_lottery;
            }else if(taskInfo.task_type == TaskInfo.task_watch_reward_video) {
                return R.drawable.ic_task_video;
            }

            return R.drawable.ic_list_gold;
        }


        @Override
        public int getCount() {
            return taskInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return taskInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row already carries its Holder in the tag, which saves repeated
            // findViewById lookups.
            Holder holder = null;
            if(null == convertView) {
                convertView = mLayoutInflater.inflate(R.layout.item_task, null);
                holder = new Holder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold);
                holder.btn_action = (TextView) convertView.findViewById(R.id.btn_action);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }

            final TaskInfo taskInfo = (TaskInfo) getItem(position);
            holder.iv_icon.setImageResource(getTaskIcon(taskInfo));
            // The divider is hidden only under the last row.
            if(position == taskInfos.size()-1) {
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.tv_title.setText(taskInfo.task_name);
            holder.tv_desc.setText(taskInfo.task_desc);
            // A reward of 0 hides the gold label. Otherwise the label shows the total for every
            // repeat; for example, reward 50 with max 5 shows 250 through gold_add.
            if(0 == taskInfo.reward) {
                holder.tv_gold.setVisibility(View.GONE);
            }else {
                holder.tv_gold.setVisibility(View.VISIBLE);
                holder.tv_gold.setText(mContext.getResources().getString(R.string.gold_add, taskInfo.reward*taskInfo.max));
            }
            // Lottery and H5 tasks never show a count. Other tasks show one only when max is above
            // 1, formatted as " count/max" with the count highlighted, for example " 2/5".
            if(taskInfo.task_type == TaskInfo.task_lottery || taskInfo.task_type == TaskInfo.task_h5) {
                holder.tv_count.setVisibility(View.GONE);
            }else {
                if(taskInfo.max > 1) {
                    holder.tv_count.setVisibility(View.VISIBLE);

                    String content = " "+taskInfo.count+"/"+taskInfo.max;
                    String highlight = " "+taskInfo.count;
                    SpannableString spannableString = TextColorUtils.highlightText(getResources().getColor(R.color.app_color), content, highlight);
                    holder.tv_count.setText(spannableString);
                }else {
                    holder.tv_count.setVisibility(View.GONE);
                }
            }
            // A countdown text, when present, replaces the action label, and the click handler
            // ignores taps while it is shown.
            if(!TextUtils.isEmpty(taskInfo.countDown)) {
                holder.btn_action.setText(taskInfo.countDown);
            }else {
                holder.btn_action.setText(taskInfo.action);
            }
            // Finished tasks are disabled and greyed out. Enabled rows use the selector background
            // and colour list.
            holder.btn_action.setEnabled(!taskInfo.done);
            if(holder.btn_action.isEnabled()) {
                holder.btn_action.setBackgroundResource(R.drawable.btn_task_action_selector);
                holder.btn_action.setTextColor(getResources().getColorStateList(R.color.btn_task_textcolor_selector));
            }else {
                holder.btn_action.setBackgroundResource(R.drawable.btn_red_disable);
                holder.btn_action.setTextColor(getResources().getColor(R.color.secondary_textcolor_2));
            }
            // The listener is set again on every bind, so a recycled row always acts on its
            // current task.
            holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //秒针中不用点击
                    if(!TextUtils.isEmpty(taskInfo.countDown)){
                        return;
                    }

                    // The helper is kept in a field for showRewardVideo to use. The cast requires
                    // mContext to be an Activity.
                    if (taskInfo.task_type == TaskInfo.task_watch_reward_video) {
                        rewardVideoUtils = new RewardVideoUtils((Activity)mContext);
                        rewardVideoUtils.loadRewardVideoAd(true, false, "reward_video", new RewardVideoUtils.OnAdLoadListener() {
                            @Override
                            public void onAdLoadSucceed(RewardVideoInfo rewardVideoInfo) {
                                showRewardVideo(rewardVideoInfo);
                            }

                            @Override
                            public void onAdLoadFail(String msg) {
                                ToastUtils.show(mContext, "视频加载失败");
                            }
                        });

                    }else if (taskInfo.task_type == TaskInfo.task_lottery) {
                        startActivity(new Intent(mContext, LotteryActivity.class));
                    } else if (taskInfo.task_type == TaskInfo.task_h5 && !TextUtils.isEmpty(taskInfo.url)) {
                            Intent intent = new Intent(mContext, H5TaskActivity.class);
                            intent.putExtra("url", taskInfo.url);
                            intent.putExtra("title", taskInfo.task_name);
                            startActivity(intent);
                    }
                }
            });

            return convertView;
    }

        private class Holder {
            private ImageView iv_icon;
            private ImageView iv_hot;
            private TextView tv_title;
            private TextView tv_desc;
            private TextView tv_gold;
            private TextView tv_count;
            private TextView btn_action;
            private View divider;
        }
    }

    /**
     * Set by the reward-video click and read by showRewardVideo; it is null until a video task is
     * tapped.
     */
    private RewardVideoUtils rewardVideoUtils;
    /**
     * Shows the loaded ad. When the video completes it commits the task with a per-view key, and
     * when the ad closes it shows the success dialog if that commit has already succeeded.
     */
    private void showRewardVideo(RewardVideoInfo info) {
        if(null != rewardVideoUtils) {
            rewardVideoUtils.showVideo(info, new RewardVideoUtils.OnAdShowListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClose() {
                    // gold holds the reward returned by the successful commit.
                    if(complete) {
                        TaskSucceedDialog.showTaskSucceedDialog(mActivity, 104, gold);
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Both are reset before each commit so a result from an earlier video cannot
                    // trigger the dialog.
                    complete = false;
                    gold = 0;
                    String userId = MyApplication.getInstance().getUserInfo().user_id;
                    // The key is the MD5 of a prefix, the current milliseconds and the user id, so
                    // each completion sends a different key.
                    String id = "reward_video_" + System.currentTimeMillis() + userId;
                    String key = HASH.md5(id);
                    TaskUtils taskUtils = new TaskUtils(mActivity);
                    taskUtils.commitTask(TaskInfo.task_watch_reward_video, key, 0, new TaskUtils.OnTaskCommitListener() {
                        @Override
                        public void onTaskCommitSucceed(int type, int reward) {
                            complete = true;
                            TaskInfo taskInfo = MyApplication.getInstance().getTaskInfoMaps().get(type);
                            if(null != taskInfo) {
                                String title = mActivity.getString(R.string.task_watch_reward_video_title);
                                int progress = taskInfo.count;
                                int max = taskInfo.max;
                                int current = taskInfo.count;
                                gold = reward;
                            }
                        }

                        @Override
                        public void onTaskCommitFail(int type,String msg) {
                            // On failure the server's message is shown and complete stays false,
                            // so closing the ad shows no dialog.
                            ToastUtils.show(mActivity, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared between onVideoComplete, the commit callback and onAdClose, which decide together
     * whether the success dialog appears.
     */
    private boolean complete = false;
    private int gold = 0;

    /**
     * Rebuilds the visible task list from the shared map without refetching. It walks type ids
     * from 1 to task_max, so rows follow type order rather than server order.
     */
    private void updateDailyTasks() {
        DLog.d(TAG, "task count : "+MyApplication.getInstance().getTaskInfoMaps().size());
        List<TaskInfo> taskInfos = new ArrayList<>();
        for (int i = 1; i <= TaskInfo.task_max; i++) {
            TaskInfo taskInfo = MyApplication.getInstance().getTaskInfoMaps().get(i);
            if(null != taskInfo) {
                // Tasks with no allowed repeats, and the sign-double and lottery-box types, are
                // left out of the list.
                if(taskInfo.max <= 0 || taskInfo.task_type == TaskInfo.task_sign_double || taskInfo.task_type == TaskInfo.task_lottery_box) {
                    continue;
                }
                // A task is done once count reaches max; for example, count 3 with max 3 shows the
                // already-done label and a disabled button.
                if(taskInfo.count >= taskInfo.max) {
                    taskInfo.action = getString(R.string.btn_already_done);
                    taskInfo.done = true;
                }else {
                    if(taskInfo.task_type == TaskInfo.task_lottery) {
                        taskInfo.action = getString(R.string.btn_go_luck);
                    }else if(taskInfo.task_type == TaskInfo.task_h5) {
                        taskInfo.action = getString(R.string.btn_go_done);
                    }else if(taskInfo.task_type == TaskInfo.task_watch_reward_video) {
                        taskInfo.action = getString(R.string.btn_go_watch);
                    } else {
                        taskInfo.action = getString(R.string.btn_go_done);
                    }
                }

                taskInfos.add(taskInfo);
            }
        }
        // Guards against a missing adapter before the list is handed over.
        if (dailyTaskAdapter == null) {
            dailyTaskAdapter = new TaskAdapter();
            lv_daily_task.setAdapter(dailyTaskAdapter);
        }
        dailyTaskAdapter.updateList(taskInfos);
    }

    /**
     * Listens for task-count and coin updates on the context, including the UPDATE_COIN that
     * sign() sends itself.
     */
    private void registerTaskBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_TASK_COUNT");
        intentFilter.addAction("UPDATE_COIN"); //更新金币
        mContext.registerReceiver(taskBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as the receiver never having been registered, is
        // printed and swallowed so onDestroy completes.
        if(null != taskBroadcastReceiver) {
            try {
                mContext.unregisterReceiver(taskBroadcastReceiver);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * UPDATE_TASK_COUNT re-renders tasks from the shared map, and UPDATE_COIN refreshes the coin
     * labels from the shared user info.
     */
    BroadcastReceiver taskBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("UPDATE_TASK_COUNT".equals(action)) {
                updateDailyTasks();
            }else if("UPDATE_COIN".equals(action)) { //更新金币
                updateCoin();
            }
        }
    };

}
