/*
 * Shows the user's collected video templates in a two-column grid, loading them from the server
 * one page of 20 at a time as the user reaches the bottom. Each non-empty reply appends to the
 * adapter and advances the page; an empty or failed reply ends loading with a no-more-data footer,
 * an empty page, an error page or a toast, depending on whether anything is already shown. Tapping
 * a template either returns it to the caller in batch mode or opens its detail screen, whose
 * result removes or replaces that row.
 */
package com.zc.shortvideo.helper.activity.aevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.PageUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.TemplateCollectListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.TemplateCollectListResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateCollectListActivity extends BaseFragmentActivity implements PageUtils.OnErrorPageClick {

    /**
     * Full-screen spinner shown until the first reply and again during an error-page retry.
     */
    private View loading_layout;

    private SmartRefreshLayout refresh_layout;

    private RecyclerView rv_template;
    private VideoTemplateAdapter videoTemplateAdapter;
    private List<VideoTemplateInfo> videoTemplateInfos;

    /**
     * Next page to request, starting at 1; advanced only after a non-empty success, so a failed or
     * empty load retries the same page.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Set from the "batch" extra; when true a tap returns the template to the caller instead of
     * opening its detail.
     */
    private boolean batch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_collect_list);
        BannerUtils.setTitle(mActivity, R.string.settings_template_collect);
        // Registered with the app's task stack; onDestroy removes it.
        MyApplication.getInstance().getTaskStackHelper().addTask(this);
    }


    @Override
    public void initViewAndEvent() {
        batch = getIntent().getBooleanExtra("batch", false);

        loading_layout = findViewById(R.id.loading_layout);
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rv_template = (RecyclerView) findViewById(R.id.rv_template);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2,
                GridLayoutManager.VERTICAL, false);
        rv_template.setLayoutManager(gridLayoutManager);
        rv_template.setHasFixedSize(true);
        rv_template.setNestedScrollingEnabled(false);

        videoTemplateInfos = new ArrayList<>();
        videoTemplateAdapter = new VideoTemplateAdapter(R.layout.item_video_template, videoTemplateInfos);
        rv_template.setAdapter(videoTemplateAdapter);

        // Only load-more is enabled, so pages are only ever appended, never reloaded from page 1.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                DLog.d(TAG, "onLoadMore");
                getCollectList();
            }
        });

        rv_template.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the grid flings and resumed on drag or stop,
                // sparing requests for rows that merely scroll past.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://  停止滚动
                    case RecyclerView.SCROLL_STATE_DRAGGING://  触摸拖动
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://  无输入，惯性滑动
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }
        });

        // Loads page 1 at once; later pages come from load-more.
        getCollectList();
    }


    private void getCollectList() {
        new TemplateCollectListRequest.Builder(mContext)
                .setPage(page)
                .setSize(size)
                .build()
                .request(new BaseRequest.RequestListener() {

                    @Override
                    public void onPretreatment(BaseResponse response) {
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        // The cast relies on this request producing a TemplateCollectListResponse.
                        if (response.isSuccess()) {
                            TemplateCollectListResponse listResponse = (TemplateCollectListResponse) response;
                            // A null or zero-length list counts as empty.
                            if (listResponse.getListData() != null && listResponse.getListData().size() > 0) {
                                page++;
                                loadDataSucceed(listResponse.getListData());
                            } else {
                                loadDataEmpty();
                            }
                        } else {
                            loadDataError();

                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        loadDataError();
                    }

                });
    }


    private void loadDataEmpty() {
        loading_layout.setVisibility(View.GONE);
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();

        // With nothing loaded the empty page appears; otherwise the footer tells load-more there
        // are no further pages.
        if (videoTemplateAdapter.getData().size() == 0) {
            PageUtils.showEmptyPage(mActivity, "你还没有收藏任何模版~", R.drawable.ic_empty_collect);
        } else {
            refresh_layout.finishLoadMoreWithNoMoreData();
        }
    }


    private void loadDataError() {
        // The false arguments end the refresh and load-more as failed.
        refresh_layout.finishRefresh(false);
        refresh_layout.finishLoadMore(false);
        loading_layout.setVisibility(View.GONE);

        // With no rows an error page offers retry through onErrorPageClick; with rows already
        // shown only a toast appears, and the next load-more retries the same page.
        if (videoTemplateAdapter.getData().size() == 0) {
            PageUtils.showErrorPage(mActivity, this);
        } else {
            ToastUtils.show(mContext, "网络异常，请重试");
        }
    }


    private void loadDataSucceed(List<VideoTemplateInfo> list) {
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();

        loading_layout.setVisibility(View.GONE);
        refresh_layout.setVisibility(View.VISIBLE);

        // Appends in page order and redraws the whole grid.
        videoTemplateAdapter.getData().addAll(list);
        videoTemplateAdapter.notifyDataSetChanged();
    }


    @Override
    public void onErrorPageClick() {
        // Retries the page that failed, with the spinner covering the screen.
        loading_layout.setVisibility(View.VISIBLE);
        PageUtils.hideErrorPage(mActivity);
        getCollectList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addTask in onCreate.
        MyApplication.getInstance().getTaskStackHelper().destroy(this);
    }


    private class VideoTemplateAdapter extends BaseQuickAdapter<VideoTemplateInfo, BaseViewHolder> {

        public VideoTemplateAdapter(int resId, List<VideoTemplateInfo> list) {
            super(resId, list);
        }


        @Override
        protected void convert(BaseViewHolder viewHolder, VideoTemplateInfo item) {
            viewHolder.setText(R.id.tv_title, item.title);
            // The play count area is hidden for every row in this list.
            viewHolder.setVisible(R.id.ll_play_count, false);

            ImageView ivCover = viewHolder.getView(R.id.iv_image);
            ImageView iv_vip = viewHolder.getView(R.id.iv_vip);
            // Both branches set visibility because recycled rows keep the badge state of their
            // previous item.
            if (item.vip) {
                iv_vip.setImageResource(R.drawable.video_label_vip);
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }

            // Skips the memory cache but caches on disk, and centre-crops before rounding corners
            // by 8 dp so the rounding applies to the cropped image.
            Glide.with(mContext).load(item.thumb)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop(),
                            new RoundedCorners(DPUtils.dip2px(mContext, 8)))
                    .into(ivCover);

            viewHolder.getView(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Batch mode hands the tapped template back as the "info" extra and closes;
                    // otherwise detail opens for request 1001 with the row's adapter position,
                    // read at click time so it stays current after earlier rows are removed.
                    if (batch) {
                        Intent intent = new Intent();
                        intent.putExtra("info", item);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        TemplateVideoDetailActivity.startForResult(mActivity, item, viewHolder.getAdapterPosition(), 1001);
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 that carries data is handled; position defaults to 0
        // when absent.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", 0);
            VideoTemplateInfo info = (VideoTemplateInfo) data.getSerializableExtra("info");
            // Any isCollect other than 1 removes the row at the returned position; 1 replaces it
            // with the returned copy so changes show in the grid.
            if (info.isCollect != 1) {
                videoTemplateAdapter.remove(position);
            } else {
                videoTemplateAdapter.setData(position, info);
            }
        }
    }

}
