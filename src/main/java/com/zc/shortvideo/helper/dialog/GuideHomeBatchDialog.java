/*
 * Shows a non-cancelable guide overlay on the home screen: tapping the item image only closes it,
 * and tapping create starts BatchCompileActivity with nine fixed articles and the batch type
 * "video", then closes it. A second path, generateInfoList with getTaskList, loads articles for
 * the channels passed to setList and draws nine of them spread across those channels into
 * articles. That path shares list and the counter total across its network callbacks and calls
 * getTaskList only after every channel has reported.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.BatchCompileActivity;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.web.request.ArticleListRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.ArticleListResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页批量生成引导弹窗
 */
public class GuideHomeBatchDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Articles drawn by the last getTaskList call; rebuilt on each call.
     */
    private ArrayList<ArticleInfo2> articles;
    /**
     * Channels from setList; their articleInfo2 lists are filled by generateInfoList and then
     * emptied item by item by getTaskList, so a second draw sees fewer articles.
     */
    private ArrayList<ChannelInfo> list;
    /**
     * Number of channels that have reported so far in generateInfoList.
     */
    private int total;

    public GuideHomeBatchDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.TOP, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));

            View rootLayout = findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_guide_home_batch, null);

        ImageView itemImg = view.findViewById(R.id.guide_batch_img_item);
        TextView tvCreate = view.findViewById(R.id.guide_batch_tv_create);

        itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCreate.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Only the create text is handled here; the image has its own listener that just
        // dismisses.
        if (v.getId() == R.id.guide_batch_tv_create) {
            ArrayList<ArticleInfo2> list = getGuideList();
            // The list goes as the batch_compile extra along with batch_type "video", and the
            // dialog is dismissed after the start.
            mContext.startActivity(new Intent(mContext, BatchCompileActivity.class)
                    .putExtra("batch_compile", list)
                    .putExtra("batch_type", "video"));
            dismiss();
        }

    }

    /**
     * Builds nine entries in fixed order, each with the same text for title and content and no
     * other fields set.
     */
    private ArrayList<ArticleInfo2> getGuideList() {
        ArrayList<ArticleInfo2> list = new ArrayList<>();

        ArticleInfo2 v1 = new ArticleInfo2();
        v1.title = "娱乐-明星直播搞笑场面";
        v1.content = "娱乐-明星直播搞笑场面";
        list.add(v1);

        ArticleInfo2 v2 = new ArticleInfo2();
        v2.title = "娱乐-论如何逼疯你的搭档";
        v2.content = "娱乐-论如何逼疯你的搭档";
        list.add(v2);

        ArticleInfo2 v3 = new ArticleInfo2();
        v3.title = "娱乐-娱乐圈救场之神";
        v3.content = "娱乐-娱乐圈救场之神";
        list.add(v3);

        ArticleInfo2 v4 = new ArticleInfo2();
        v4.title = "军事-歼16D亮相珠海";
        v4.content = "军事-歼16D亮相珠海";
        list.add(v4);

        ArticleInfo2 v5 = new ArticleInfo2();
        v5.title = "军事-重机枪体验";
        v5.content = "军事-重机枪体验";
        list.add(v5);

        ArticleInfo2 v6 = new ArticleInfo2();
        v6.title = "军事-俄军演示战场烟雾气溶胶";
        v6.content = "军事-俄军演示战场烟雾气溶胶";
        list.add(v6);

        ArticleInfo2 v7 = new ArticleInfo2();
        v7.title = "科技-人机交互成真？";
        v7.content = "科技-人机交互成真？";
        list.add(v7);

        ArticleInfo2 v8 = new ArticleInfo2();
        v8.title = "科技-城市水下机器人大显身手";
        v8.content = "科技-城市水下机器人大显身手";
        list.add(v8);

        ArticleInfo2 v9 = new ArticleInfo2();
        v9.title = "科技-华为智慧再出大动作";
        v9.content = "科技-华为智慧再出大动作";
        list.add(v9);

        return list;
    }


    public void setList(ArrayList<ChannelInfo> list) {
        this.list = list;
    }

    private void generateInfoList(final View.OnClickListener onClickListener) {
        // Reset so completions from this run are counted from zero; all requests start in this
        // loop and may finish in any order.
        total = 0;
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(R.string.hint_wiat));
        progressDialog.show();

        for (int i = 0; i < list.size(); i++) {
            final int finalIndex = i;
            final ChannelInfo info = list.get(i);
            // Stamped once per channel with the current time, so it ends at the time of the last
            // request started.
            ConfigUtils.setLong(mContext, "last_get_channel_time", System.currentTimeMillis());
            // The stored page for the channel, or -1 if none was saved, is sent as the page
            // number; ten items are asked for.
            int id = ConfigUtils.getInt(mContext, "last_id_" + info.channel_id, -1);
            new ArticleListRequest.Builder(mContext)
                    .setChannelId(String.valueOf(info.channel_id))
                    .setPage(id)
                    .setSize(10)
                    .build()
                    .request(new BaseRequest.RequestListener() {
                        @Override
                        public void onError(Exception e) {
                            // On failure the articles cached under "article" plus the channel id
                            // are parsed back; with no cache the default is an empty JSON array.
                            List<ArticleInfo2> tempList = JSON.parseArray(ConfigUtils.getString(mContext, "article" + info.channel_id, JSON.toJSONString(new ArrayList<ArticleInfo2>())), ArticleInfo2.class);
                            // A cache hit counts the channel as reported; an empty cache only
                            // closes the progress dialog and does not raise total, so total can no
                            // longer reach list.size() and getTaskList is not called in this run.
                            if (tempList.size() > 0) {

                                list.get(finalIndex).articleInfo2 = (ArrayList<ArticleInfo2>) tempList;
                                total++;
                                if (total == list.size()) {
                                    // Nine articles are drawn once the last channel reports; the
                                    // listener gets a null view.
                                    getTaskList(9);
                                    onClickListener.onClick(null);
                                    progressDialog.dismiss();
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onPretreatment(BaseResponse resp) {

                        }


                        @Override
                        public void onResponse(BaseResponse resp) {
                            ArticleListResponse res = (ArticleListResponse) resp;
                            List<ArticleInfo2> tempList = res.getListData();
                            // An empty or missing response counts with no items.
                            if (tempList != null && tempList.size() > 0) {
                                list.get(finalIndex).articleInfo2 = (ArrayList<ArticleInfo2>) tempList;
                                // A non-empty page is also cached as JSON so a later failed
                                // request can fall back to it.
                                ConfigUtils.setString(mContext, "article" + info.channel_id, JSON.toJSONString(tempList));
                            } else {
                                list.get(finalIndex).articleInfo2 = new ArrayList<>();
                            }
                            total++;
                            if (total == list.size()) {
                                getTaskList(9);
                                onClickListener.onClick(null);
                                progressDialog.dismiss();
                            }


                        }
                    });


        }
    }


    /**
     * The parameter total shadows the field of the same name. total_a is how many each channel
     * gives and total_b how many channels give one extra. Example with 4 channels and 9: total_a
     * is 2 and total_b is 1, so the first non-empty channel gives 3 and the rest give 2, for 9 in
     * all.
     */
    private List<ArticleInfo2> getTaskList(int total) {
        articles = new ArrayList<>();

        int total_a = total / list.size();
        int total_b = total % list.size();
        // With the 9 passed from generateInfoList, total_a is at most 9, so this toast is reached
        // only for larger totals.
        if (total_a > 9) {
            ToastUtils.show(mContext, mContext.getString(R.string.select_artical_max_hint));
            return articles;
        }
        for (int i = 0; i < list.size(); i++) {
            // A channel whose page came back empty gives nothing.
            if (list.get(i).articleInfo2.isEmpty()) {
                continue;
            }
            for (int j = 0; j < total_a; j++) {
                int index = (int) (Math.random() * (list.size() - 1));
                articles.add(list.get(i).articleInfo2.get(index));
                // Removing the picked article stops the same one being drawn twice from a channel.
                list.get(i).articleInfo2.remove(index);
            }
            // The remainder goes one each to the first channels that have articles; skipped empty
            // channels pass it on.
            if (total_b > 0) {
                int index = (int) (Math.random() * (list.size() - 1));
                articles.add(list.get(i).articleInfo2.get(index));
                list.get(i).articleInfo2.remove(index);
                total_b--;
            }
        }

        return articles;
    }


}
