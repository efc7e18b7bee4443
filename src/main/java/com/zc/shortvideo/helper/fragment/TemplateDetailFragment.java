/*
 * Shows one template group as a two-column grid of template cards and loads them page by page from
 * the server with TemplateListRequest. A load starts when the first group sets up its view, when
 * the page becomes visible to the user, when the parent calls refreshData or loadMoreData, or when
 * the retry text is tapped. Each response leads to loadDataSucceed, loadDataEmpty or
 * loadDataError, which switch between the list, the loading spinner and the notice text, and stop
 * the parent's shared refresh layout. Tapping a card opens the detail screen with request code
 * 3001, and the result sent back replaces that card.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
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

/**
 * 模版类型详细内容
 */
public class TemplateDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The inflated view is kept for the fragment's lifetime, so onCreateView can hand the same
     * view back when the pager rebuilds the page and initView runs only once per instance.
     */
    private View view;
    private boolean init = false;

    private View rl_loading_layout;
    private View loading_layout;
    private TextView tv_empty;
    private RecyclerView rv_template;

    /**
     * Next page to request for load-more. A successful refresh requests page 1 and leaves this at
     * 2; a load-more on page 2 that succeeds leaves it at 3. Empty or failed responses leave it
     * unchanged.
     */
    private int page = 1;
    private int size = 20;

    private List<VideoTemplateInfo> videoTemplateInfos;
    private VideoTemplateAdapter videoTemplateAdapter;
    private VideoTemplateGroup videoTemplateGroup;

    private int groupPosition;
    /**
     * True only when the parent passed initData, which TemplateMainFragment does for the first
     * group only.
     */
    private boolean initData;
    /**
     * Set once setUserVisibleHint(true) has run. initView uses it to load a page that became
     * visible before its views existed, and getVideoList uses it to skip a request when it
     * re-attaches the adapter.
     */
    private boolean isResumeVisible = false;

    /**
     * Owned by the parent and shared by every group page. It can be null, so each finish call
     * checks it first.
     */
    private SmartRefreshLayout refresh_layout;
    private boolean isLock;

    public TemplateDetailFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Arguments are read on every view creation. Without them the group stays null and
        // getVideoList returns before sending any request.
        if (getArguments() != null) {
            videoTemplateGroup = (VideoTemplateGroup) getArguments().getSerializable("group");
            groupPosition = getArguments().getInt("groupPosition");
            initData = getArguments().getBoolean("initData");
        }

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_template_video_new, container, false);
        }

        // A cached view that is still attached to an earlier container is detached here; adding a
        // view that already has a parent throws. removeAllViewsInLayout clears every child of that
        // container, not just this view.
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

        rl_loading_layout = view.findViewById(R.id.rl_loading_layout);
        loading_layout = view.findViewById(R.id.loading_layout);
        tv_empty = view.findViewById(R.id.tv_empty);
        tv_empty.setOnClickListener(this);

        rv_template = view.findViewById(R.id.rv_template);
        // Two cards per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        rv_template.setLayoutManager(gridLayoutManager);
        rv_template.setHasFixedSize(true);
        rv_template.setNestedScrollingEnabled(false);

        // After this point the code reads the items through videoTemplateAdapter.getData() rather
        // than through this field.
        videoTemplateInfos = new ArrayList<>();
        videoTemplateAdapter = new VideoTemplateAdapter(R.layout.item_video_template, videoTemplateInfos);

        rv_template.setAdapter(videoTemplateAdapter);
        rv_template.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Scroll events are ignored once the host activity is finishing, so Glide is never
                // asked for a finished activity.
                if (ActivityUtils.isFinished(mActivity)) {
                    return;
                }

                // Image loading pauses while a fling settles and resumes when the list is idle or
                // dragged by a finger, which keeps fast scrolls from starting loads for rows that
                // pass by.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Glide.with(mContext).resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(mContext).pauseRequests();
                }
            }
        });

        // Only the first group loads here. The visibility check below excludes this case so that
        // the first group is not requested twice.
        if (initData) {
            initData();
        }

        // A page made visible before its view existed could not load then, so it loads now.
        if (isResumeVisible && getUserVisibleHint() && !(initData && groupPosition == 0)) {
            getVideoList(true);
        }
    }

    /**
     * Returns when the fragment is not attached, because the request needs mContext. Only group
     * position 0 loads.
     */
    public void initData() {
        if (!isAdded()) {
            return;
        }

        if (groupPosition == 0) {
            getVideoList(true);
        }
    }

    public void setRefresh_layout(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        getVideoList(true);
    }

    /**
     * 上拉加载更多
     */
    public void loadMoreData() {
        getVideoList(false);
    }

    /**
     * A refresh always asks for page 1; a load-more asks for the stored page. Any number of calls
     * can overlap, because nothing here blocks a second request while one is in flight.
     */
    private void getVideoList(final boolean refresh) {

        isLock = true;

        // The adapter is null only after onDestroyView, so this runs on the first load after the
        // view comes back. If the page was shown before and still holds items, it only re-attaches
        // them, clears isResumeVisible and skips the network.
        if (rv_template != null && rv_template.getAdapter() == null) {
            rv_template.setAdapter(videoTemplateAdapter);
            if (isResumeVisible && videoTemplateAdapter.getData() != null && videoTemplateAdapter.getData().size() > 0) {//如果只是显示出来，不要请求网络
                isResumeVisible = false;
                return;
            }
        }

        // Calls made before onCreateView has read the arguments end here, with no request sent.
        if (videoTemplateGroup == null) {
            return;
        }

        new TemplateListRequest.Builder(mContext)
                .setGroupId(videoTemplateGroup.group_id)
                .setPage(refresh ? 1 : page)
                .setSize(size)
                .build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse baseResponse) {

            }

            @Override
            public void onResponse(BaseResponse ownResponse) {

                if (ownResponse.isSuccess()) {
                    // The cast relies on TemplateListRequest answering with a VideoListResponse.
                    VideoListResponse videoListResponse = (VideoListResponse) ownResponse;
                    if (videoListResponse.getListData() != null && videoListResponse.getListData().size() > 0) {

                        // The counter is reset before the increment, so after any successful
                        // refresh the next load-more asks for page 2.
                        if (refresh) {
                            page = 1;
                        }

                        page++;
                        loadDataSucceed(refresh, videoListResponse.getListData());
                    } else {
                        // A successful response with no items is treated the same as reaching the
                        // end of the list.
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

    /**
     * 加载数据为空
     */
    private void loadDataEmpty() {
        // Stops both the refresh and load-more animations, whichever one started this load. With
        // no items, it shows a disabled notice, so tapping it does not trigger the retry in
        // onClick. With items, the list stays as it is.
        DLog.d(TAG, "loadDataEmpty");

        if (refresh_layout != null) {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        }

        if (videoTemplateAdapter.getData().size() == 0) {
            rv_template.setVisibility(View.GONE);
            loading_layout.setVisibility(View.GONE);
            rl_loading_layout.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("本类模版即将上新~");
            tv_empty.setEnabled(false);
        } else {//有数据直接显示出来
            rv_template.setVisibility(View.VISIBLE);
            rl_loading_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据失败
     */
    private void loadDataError() {
        // With no items, the notice is enabled and becomes the retry button handled by onClick.
        // With items, the list stays on screen and a toast reports the failure instead.
        DLog.d(TAG, "loadDataError");

        if (refresh_layout != null) {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        }

        if (videoTemplateAdapter.getData().size() == 0) {
            rl_loading_layout.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("网络开小差了，点击重试");
            tv_empty.setEnabled(true);
        } else {//有数据直接显示出来
            rv_template.setVisibility(View.VISIBLE);
            rl_loading_layout.setVisibility(View.GONE);
            ToastUtils.show(mContext, "网络异常，请重试");
        }
    }

    /**
     * 加载数据成功
     */
    private void loadDataSucceed(boolean refresh, List<VideoTemplateInfo> list) {
        // A refresh replaces the adapter data with the new page; a load-more appends it after the
        // existing items.
        DLog.d(TAG, "loadDataSucceed: " + list.size());

        if (refresh_layout != null) {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        }

        rl_loading_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.GONE);
        rv_template.setVisibility(View.VISIBLE);

        if (refresh) {
            videoTemplateAdapter.setNewData(list);
        } else {
            videoTemplateAdapter.addData(list);
        }
        videoTemplateAdapter.notifyDataSetChanged();
        DLog.d(TAG, "video count: " + videoTemplateAdapter.getItemCount());
    }

    /**
     * 当前页面显示出来了
     *
     * @param isVisibleToUser 是否可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible it asks for page 1. This can run before onCreateView,
        // in which case getVideoList returns early because the group is still null, and the flag
        // set afterwards makes initView load the page instead. Because the flag is set only after
        // the call, the re-attach check in getVideoList sees its earlier value.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            getVideoList(true);
            isResumeVisible = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Retry: hides the notice, shows the spinner and requests page 1 again.
        if (v.getId() == R.id.tv_empty) {//加载数据失败重新加载
            tv_empty.setVisibility(View.GONE);
            loading_layout.setVisibility(View.VISIBLE);
            getVideoList(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the adapter is detached; the view stays cached in the view field, and the next
        // getVideoList re-attaches the same adapter with its data.
        rv_template.setAdapter(null);
    }

    private class VideoTemplateAdapter extends BaseQuickAdapter<VideoTemplateInfo, BaseViewHolder> {

        public VideoTemplateAdapter(@LayoutRes int layoutResId, @Nullable List<VideoTemplateInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, VideoTemplateInfo item) {
            // The count shown is the stored count plus 500: a play_count of 120 shows "620". The
            // row is visible whenever that sum is above zero, so a play_count of 0 still shows
            // 500.
            holder.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_play_count, String.valueOf(item.play_count + 500))
                    .setVisible(R.id.ll_play_count, (item.play_count + 500 > 0));

            ImageView ivImage = holder.getView(R.id.iv_image);
            ImageView ivVip = holder.getView(R.id.iv_vip);

            if (item.vip) {
                ivVip.setImageResource(R.drawable.video_label_vip);
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }

            // Thumbnails skip the memory cache but use the disk cache. They are center-cropped,
            // then given corners with an 8dp radius converted to pixels.
            Glide.with(mContext)
                    .load(item.thumb)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 8)))
                    .into(ivImage);

            //点击跳转至模版详情页
            holder.getView(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group position and the card's current adapter position go to the detail
                    // screen. The parent's onActivityResult reads groupPosition to pick this
                    // fragment, and this fragment's onActivityResult reads childPosition to pick
                    // the card.
                    TemplateVideoDetailActivity.startForResult(mActivity, item, groupPosition, holder.getAdapterPosition(), 3001);
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces the card at childPosition with the returned template. If the extra is missing,
        // the position defaults to 0, the first card.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK && data != null) {
            int childPosition = data.getIntExtra("childPosition", 0);
            VideoTemplateInfo videoTemplateInfo = (VideoTemplateInfo) data.getSerializableExtra("info");
            videoTemplateAdapter.setData(childPosition, videoTemplateInfo);
        }
    }
}
