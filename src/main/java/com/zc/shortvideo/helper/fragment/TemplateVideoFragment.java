/*
 * Shows one template group as a two-column grid of video templates fetched from the server page by
 * page, with pull-to-refresh, load-more and a retry text for empty or failed loads. The arguments
 * supply the group, its tab position and whether to load at once. getVideoList sends the request
 * and passes the answer to loadDataEmpty, loadDataError or loadDataSucceed, which update the
 * adapter, the refresh layout and the loading views. The page counter and isLock are shared
 * between the request callbacks and the refresh listener. The inflated view is kept when the view
 * is recreated; onDestroyView detaches the adapter and getVideoList reattaches it later. Tapping a
 * template opens its detail screen for a result, and the returned item replaces the one at the
 * reported position.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.aevideo.TemplateVideoDetailActivity;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.VideoTemplateGroup;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.TemplateListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoListResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ActivityUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateVideoFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    /**
     * True once initView has run, so a recreated view reuses the cached layout and its listeners
     * instead of binding them again.
     */
    private boolean init = false;
    private VideoTemplateGroup videoTemplateGroup;
    private RecyclerView rv_template;
    private VideoTemplateAdapter videoTemplateAdapter;
    private SmartRefreshLayout refresh_layout;
    private View loading_layout;
    private TextView tv_empty;
    /**
     * Next page for load-more; a refresh always asks for page 1 whatever this holds.
     */
    private int page = 1;
    /**
     * Items asked for per page.
     */
    private int size = 20;
    private List<VideoTemplateInfo> videoTemplateInfos;
    /**
     * Tab position of this group; initData loads only when it is 0.
     */
    private int groupPosition;
    /**
     * From the arguments: when true, initView calls initData at once.
     */
    private boolean initData;
    /**
     * Set once the fragment has become visible; getVideoList reads and clears it to skip a request
     * when it reattaches the adapter to a list that still holds items.
     */
    private boolean isResumeVisible = false;
    /**
     * Set while a list request is in flight, so a pull-to-refresh during it ends at once without
     * fetching.
     */
    private boolean isLock;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again on each view creation; without a "group" argument the group stays null and
        // getVideoList then sends nothing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoTemplateGroup = (VideoTemplateGroup) arguments.getSerializable("group");
            groupPosition = arguments.getInt("groupPosition");
            initData = arguments.getBoolean("initData");
        }

        // The layout is inflated once and cached, so later calls return the same view tree with
        // its items and scroll state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_template_video, container, false);
        }
        // The cached view may still belong to its old container, and Android will not add a view
        // that already has a parent, so the old parent's children are removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        if (!init) {
            initView();
        }
        return view;
    }


    private void initView() {
        init = true;
        loading_layout = view.findViewById(R.id.loading_layout);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setOnClickListener(this);
        refresh_layout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        rv_template = (RecyclerView) view.findViewById(R.id.rv_template);
        // Two columns, scrolling vertically; setHasFixedSize lets the list skip a full relayout
        // when only item contents change.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        rv_template.setLayoutManager(gridLayoutManager);
        rv_template.setHasFixedSize(true);
        rv_template.setNestedScrollingEnabled(false);
        videoTemplateInfos = new ArrayList<>();
        videoTemplateAdapter = new VideoTemplateAdapter(R.layout.item_video_template, videoTemplateInfos);
        rv_template.setAdapter(videoTemplateAdapter);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                DLog.d(TAG, "onRefresh");
                // While a request is in flight isLock is true, so the refresh gesture ends without
                // loading.
                if (!isLock) {
                    getVideoList(true);
                } else {
                    refresh_layout.finishRefresh(0);
                }
            }
        });
        // Load-more requests the page held in page and, unlike refresh, does not check isLock.
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                DLog.d(TAG, "onLoadMore");
                getVideoList(false);
            }
        });

        // Pauses Glide image loads while a fling settles and resumes them when the list is idle or
        // being dragged, so thumbnails are not fetched for rows that fly past; nothing is done
        // once the activity is finishing.
        rv_template.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (ActivityUtils.isFinished(mActivity)) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }
        });

        // Only when the arguments asked for it; otherwise the first load comes from
        // setUserVisibleHint or refreshData.
        if (initData) {
            initData();
        }
    }

    /**
     * Loads only if the fragment is attached and is the first tab; other tabs load when they
     * become visible.
     */
    public void initData() {
        if (!isAdded()) return;
        if (groupPosition == 0) {
            getVideoList(true);
        }
    }

    /**
     * On becoming visible, page 1 is loaded when there is no list view yet, no adapter (after
     * onDestroyView) or no items; a list that has items is left as it is.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (rv_template == null || rv_template.getAdapter() == null || videoTemplateAdapter.getData().isEmpty()) {
                getVideoList(true);
            }
            // Set after the load call, so it affects the next getVideoList and not this one.
            isResumeVisible = true;
        }
    }

    /**
     * Does nothing while a refresh is already running; otherwise scrolls to the top and starts the
     * refresh animation, which fires the refresh listener and through it getVideoList(true).
     */
    public void refreshData() {
        if (refresh_layout != null && refresh_layout.getState() != RefreshState.Refreshing) {
            rv_template.scrollToPosition(0);
            refresh_layout.autoRefresh();
        }
    }

    private void getVideoList(final boolean isRefresh) {
        // After onDestroyView the list has no adapter, so it is reattached here together with the
        // items it still holds.
        if (rv_template != null && rv_template.getAdapter() == null) {
            rv_template.setAdapter(videoTemplateAdapter);
            int dataSize = videoTemplateAdapter.getData().size();
            Log.e(TAG, "getVideoList dataSize: " + dataSize);
            //适配器重新挂载且已有数据时不再请求
            if (isResumeVisible && videoTemplateAdapter.getData() != null &&
                    videoTemplateAdapter.getData().size() > 0) {
                isResumeVisible = false;
                return;
            }
        }
        // Without a group there is nothing to request, and isLock is left as it was.
        if (videoTemplateGroup == null) return;
        // Cleared again in both onResponse and onError.
        isLock = true;
        TemplateListRequest.Builder builder = new TemplateListRequest.Builder(mContext);
        builder.setGroupId(videoTemplateGroup.group_id)
                .setPage(isRefresh ? 1 : page).setSize(size).build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        isLock = false;
                        if (baseResponse.isSuccess()) {
                            VideoListResponse videoListResponse = (VideoListResponse) baseResponse;
                            // An empty or missing list leaves page and the adapter's items
                            // unchanged.
                            if (videoListResponse.getListData() == null || videoListResponse.getListData().size() <= 0) {
                                loadDataEmpty();
                            } else {
                                // Example: a refresh that returns items sets page to 1 and then 2;
                                // a load-more then requests page 2 and moves page to 3.
                                if (isRefresh) {
                                    page = 1;
                                }
                                page++;
                                loadDataSucceed(isRefresh, videoListResponse.getListData());
                            }
                        } else {
                            loadDataError();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        isLock = false;
                        loadDataError();
                    }
                });
    }

    //数据为空
    private void loadDataEmpty() {
        loading_layout.setVisibility(View.GONE);
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // With no items the empty text is shown and disabled, so tapping it does not retry; with
        // items they stay and the footer is set to no more data.
        if (videoTemplateAdapter.getData().size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("本类模版即将上新~");
            tv_empty.setEnabled(false);
        } else {
            refresh_layout.finishLoadMoreWithNoMoreData();
        }
    }

    //加载失败
    private void loadDataError() {
        // Passing false marks the refresh and the load-more as failed.
        refresh_layout.finishRefresh(false);
        refresh_layout.finishLoadMore(false);
        loading_layout.setVisibility(View.GONE);
        // With an empty list the text becomes a tappable retry handled by onClick; otherwise the
        // items stay and a toast reports the failure.
        if (videoTemplateAdapter.getData().size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("网络开小差了，点击重试");
            tv_empty.setEnabled(true);
        } else {
            ToastUtils.show(mContext, "网络异常，请重试");
        }
    }

    //加载成功
    private void loadDataSucceed(boolean isRefresh, List<VideoTemplateInfo> videoTemplateInfos) {
        loading_layout.setVisibility(View.GONE);
        refresh_layout.setVisibility(View.VISIBLE);
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // A refresh replaces all items; a load-more appends to them.
        if (isRefresh) {
            videoTemplateAdapter.setNewData(videoTemplateInfos);
        } else {
            videoTemplateAdapter.addData(videoTemplateInfos);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry text uses this listener, and only while it is enabled; it hides itself,
        // shows the loader and reloads page 1.
        if (v.getId() == R.id.tv_empty) {
            tv_empty.setVisibility(View.GONE);
            loading_layout.setVisibility(View.VISIBLE);
            getVideoList(true);
        }
    }

    /**
     * Binds each template to a grid cell and opens the detail screen for the cell that is tapped.
     */
    private class VideoTemplateAdapter extends BaseQuickAdapter<VideoTemplateInfo, BaseViewHolder> {

        public VideoTemplateAdapter(int layoutResId, @Nullable List<VideoTemplateInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final VideoTemplateInfo item) {
            holder.setText(R.id.tv_title, item.title);
            // The shown count is play_count plus 500, e.g. 0 shows "500", and the count row is
            // hidden only when that sum is not positive.
            holder.setText(R.id.tv_play_count, String.valueOf(item.play_count + 500));
            holder.setVisible(R.id.ll_play_count, item.play_count + 500 > 0);
            final ImageView iv_image = holder.getView(R.id.iv_image);
            final ImageView iv_vip = holder.getView(R.id.iv_vip);
            if (item.vip) {
                iv_vip.setImageResource(R.drawable.video_label_vip);
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }
            // Thumbnails skip the memory cache but use the disk cache, and are center-cropped with
            // 8 dp corners converted to pixels.
            Glide.with(mContext).load(item.thumb).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop()
                            , new RoundedCorners(DPUtils.dip2px(mContext, 8))).into(iv_image);

            holder.getView(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time rather than at bind time;
                    // it and groupPosition go to the detail screen, and 3001 must match the code
                    // checked in onActivityResult.
                    TemplateVideoDetailActivity.startForResult(mActivity, item, groupPosition, holder.getAdapterPosition(), 3001);
                }
            });
        }

        @Override
        public void onViewRecycled(BaseViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only an OK result from the screen started with 3001; the returned info replaces
        // the item at childPosition, which defaults to 0 when the extra is absent.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK && data != null) {
            int childPosition = data.getIntExtra("childPosition", 0);
            VideoTemplateInfo info = (VideoTemplateInfo) data.getSerializableExtra("info");
            if (videoTemplateAdapter != null && info != null) {
                videoTemplateAdapter.setData(childPosition, info);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the cached list; getVideoList reattaches it, and
        // setUserVisibleHint treats a missing adapter as a reason to load.
        rv_template.setAdapter(null);
    }
}
