/*
 * Collects how many videos to create from a bottom-anchored, undimmed dialog, gathers articles for
 * the selected channels, splits that count among them and opens BatchCompileActivity with the
 * picks. The dialog lives in one static instance: show creates it if needed and hands it the tags,
 * while setPadd, dismiss and setCancelListener act on that same instance. Channels marked
 * isArticle already carry their articles; each other channel is fetched with one request, and a
 * cached copy is used if that request fails. Only after every fetch has counted in does
 * getMothList build the selection and the launch callback run.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.BatchCompileActivity;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.web.request.ArticleListRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.ArticleListResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchVideoCreaterDialog extends Dialog implements View.OnClickListener {
    /**
     * Shared instance used by the static methods; null until show or setCancelListener builds one,
     * and reset by dismiss(true).
     */
    private static BatchVideoCreaterDialog dialog = null;
    private WindowManager.LayoutParams lp;
    private EditText et_create_num;
    private Context context;
    private int num;
    private ArrayList<ChannelInfo> news;
    private ArrayList<ChannelInfo> articles;
    private ArrayList<ArticleInfo2> allSelects = new ArrayList<>();
    private int paddsize = 64;
    /**
     * Count of finished channel fetches in the current run; generateInfoList resets it and each
     * counted callback raises it until it equals news.size().
     */
    private volatile int total=0;
    /**
     * Window lift above the bottom edge; setPadd switches the offset between this value and 0.
     */
    private int margin=180;
    private ArrayList<ChannelInfo> selectTags;

    public BatchVideoCreaterDialog(Context context) {
        super(context);
        // Touches outside the window go on to the windows behind it, and with the next flag the
        // dialog still receives an ACTION_OUTSIDE event for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setDimAmount(0f);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With BOTTOM gravity, y moves the window up from the bottom edge by margin.
        lp.y = margin;
        getWindow().setAttributes(lp);
        setContentView(R.layout.dialog_batch_video_create);
        setCancelable(true);
        this.context = context;
        initView();
    }

    private void initView() {
        et_create_num = findViewById(R.id.et_create_num);
        findViewById(R.id.tv_create_create).setOnClickListener(this::onClick);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            // 点击外部不退出对话框
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_create_create) {
            String s = et_create_num.getText().toString();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.show(getContext(), getContext().getString(R.string.input_size_hint));
                return;
            }
            int i = Integer.parseInt(s);
            // num is the number of selected tags, so every tag can get at least one item.
            if (i < num) {
                ToastUtils.show(getContext(), "生成数量不能小于标签数!");
                return;
            }
            // The callback ignores its View argument; it runs once the selection is built and
            // passes allSelects to the next screen.
            generateInfoList(i, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BatchCompileActivity.class)
                            .putExtra("batch_compile", allSelects)
                            .putExtra("batch_type", "video"));
                }
            });
        }
    }

    private void generateInfoList(int i, View.OnClickListener onClickListener) {
        total=0;
        // Each channel request asks for 10 items, so the per-tag share i / tags is capped at 9,
        // leaving room for one remainder item. Example: with 3 tags, 29 gives 9 and passes, while
        // 30 gives 10 and is rejected.
        if (i / selectTags.size() > 9) {
            ToastUtils.show(context, context.getString(R.string.select_artical_max_hint));
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.hint_wiat));
        progressDialog.show();
        // Only non-article channels need a network fetch; article channels are read directly in
        // getMothList.
        news = getArticleOrNewSelects(selectTags, false);
        // With nothing to fetch, the selection is built and the callback run right away.
        if (news.size() == 0) {
            getMothList(i);
            progressDialog.dismiss();
            onClickListener.onClick(null);
            return;
        }
        for (int j = 0; j < news.size(); j++) {
            ChannelInfo info = news.get(j);
            ConfigUtils.setLong(context, "last_get_channel_time", System.currentTimeMillis());
            // The value stored for this channel is sent as the page, or -1 when none is saved.
            int last_id = ConfigUtils.getInt(context, "last_id_" + info.channel_id, -1);
            int finalJ = j;
            new ArticleListRequest.Builder(context)
                    .setChannelId(String.valueOf(info.channel_id))
                    .setPage(last_id)
                    .setSize(10).build().request(new BaseRequest.RequestListener() {
                @Override
                public void onPretreatment(BaseResponse response) {

                }

                @Override
                public void onResponse(BaseResponse response) {
                    List<ArticleInfo2> data = ((ArticleListResponse) response).getListData();
                    // An empty or missing page counts toward total with no items.
                    if (data != null && data.size() > 0) {
                        news.get(finalJ).articleInfo2=(ArrayList<ArticleInfo2>) data;
                        // Each non-empty page is cached as JSON per channel so onError can fall
                        // back to it.
                        ConfigUtils.setString(context, "article" + info.channel_id, JSON.toJSONString(data));
                    } else {
                        news.get(finalJ).articleInfo2=new ArrayList<>();
                    }
                    total++;
                    // Responses may finish in any order; finalJ ties each one to its channel slot,
                    // and whichever callback counts in last triggers the build and launch.
                    if (total==news.size()){
                        getMothList(i);
                        onClickListener.onClick(null);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Falls back to the cached JSON, parsing an empty list when nothing is stored.
                    List<ArticleInfo2> dataList = JSON.parseArray(ConfigUtils.getString(context, "article" + info.channel_id, JSON.toJSONString(new ArrayList<ArticleInfo2>())), ArticleInfo2.class);
                    if (dataList.size() > 0) {
                        news.get(finalJ).articleInfo2=(ArrayList<ArticleInfo2>) dataList;
                        total++;
                        if (total==news.size()){
                            getMothList(i);
                            onClickListener.onClick(null);
                            progressDialog.dismiss();
                        }
                    } else {
                        // With no cached items this channel is not counted, so total stays below
                        // news.size() for this run and only the wait dialog is closed.
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Filters the tags by isArticle, keeping their order: true keeps article channels and false
     * keeps the rest.
     */
    private ArrayList<ChannelInfo> getArticleOrNewSelects(ArrayList<ChannelInfo> data, boolean isGetArticle) {
        ArrayList<ChannelInfo> list = new ArrayList<>();
        for (ChannelInfo info : data) {
            if (isGetArticle) {
                if (!info.isArticle) continue;
                list.add(info);
            } else {
                if (info.isArticle) continue;
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Splits i across all selected tags: each channel gives its first avg items, and the i % tags
     * remainder is handed out one extra item at a time to the earliest channels that have more,
     * article channels first and fetched ones after. Example: i = 7 over 3 tags gives avg 2 and
     * dis 1; a first channel with 10 items yields 3 and the others 2 each, 7 in all. A channel
     * with fewer than avg items gives only what it has, so the total can fall short of i.
     */
    private void getMothList(int i) {
        // A fresh list on each run keeps earlier picks from piling up.
        allSelects = new ArrayList<>();
        articles = getArticleOrNewSelects(selectTags, true);
        int avg = i / selectTags.size();
        int dis = i % selectTags.size();
        if (articles.size() > 0) {
            for (int k = 0; k < articles.size(); k++) {
                ChannelInfo info = articles.get(k);
                for (int j = 0; j < info.articleInfo2.size(); j++) {
                    if (j < avg) {
                        allSelects.add(info.articleInfo2.get(j));
                    }
                    // dis is shared across channels, so once it is spent no channel adds items
                    // beyond avg.
                    if (j >= avg) {
                        if (dis > 0) {
                            allSelects.add(info.articleInfo2.get(j));
                            dis--;
                        }
                    }
                }
            }
        }
        if (news.size() > 0) {
            for (int k = 0; k < news.size(); k++) {
                ChannelInfo info = news.get(k);
                for (int j = 0; j < info.articleInfo2.size(); j++) {
                    if (j < avg) {
                        allSelects.add(info.articleInfo2.get(j));
                    }
                    if (j >= avg) {
                        if (dis > 0) {
                            allSelects.add(info.articleInfo2.get(j));
                            dis--;
                        }
                    }
                }
            }
        }
    }

    public void setNum(int num) {
        this.num = num;
        // Pre-fills the input with the tag count, the smallest value onClick accepts.
        et_create_num.setText(String.valueOf(num));
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Closes the shared dialog; with destroy true it also drops the instance so the next show
     * builds a new one.
     */
    public static void dismiss(boolean destroy) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (destroy)
            dialog = null;
    }

    public static void setPadd(int padd) {
        Log.d("TAG", "setPadd: " + padd);
        if (dialog == null) return;
        // A negative value restores the lift above the bottom edge; zero or more puts the window
        // flush with it.
        if (padd < 0) {
            dialog.lp.y = dialog.margin;
        } else {
            dialog.lp.y =0;
        }
        dialog.getWindow().setAttributes(dialog.lp);
    }

    public static void show(Context context, ArrayList<ChannelInfo> selectTags) {
        if (dialog == null)
            dialog = new BatchVideoCreaterDialog(context);
        // Calling show again while the dialog is visible only refreshes the count and tags.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setNum(selectTags.size());
        dialog.selectTags = selectTags;
        // An empty selection closes and discards the dialog, so generateInfoList never runs with
        // zero tags.
        if (selectTags.size() == 0) {
            dismiss(true);
        }

    }

    /**
     * The listener is attached only when this call creates the instance; an existing dialog keeps
     * whatever listener it had.
     */
    public static void setCancelListener(Context context, DialogInterface.OnCancelListener listener) {
        if (dialog == null) {
            dialog = new BatchVideoCreaterDialog(context);
            dialog.setOnCancelListener(listener);
        }
    }
}
