/*
 * Shows one material group as a vertical list of articles, first from the items carried in the
 * group and then from pages fetched from the server. Refresh and load-more are driven from
 * outside: the host supplies the refresh layout through setRefresh_layout and calls refreshData or
 * loadMoreData, and each result ends that layout's animation when one was given. getVideoList
 * sends the request and passes the answer to loadDataEmpty, loadDataError or loadDataSucceed,
 * which switch between the list, the state area with its spinner, and the retry text. Tapping an
 * article turns its link into a create item and opens the article editor with it.
 */
package com.zc.shortvideo.helper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.EditArticleVideoActivity;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.VideoMaterialGroup;
import com.zc.shortvideo.helper.model.VideoMaterialInfo;
import com.zc.shortvideo.helper.utils.Article2VideoUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoMaterialListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoMaterialListResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ActivityUtils;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class VideoMaterialFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    /**
     * True once initView has run, so the cached view keeps its bindings when the fragment's view
     * is recreated.
     */
    private boolean init = false;
    private VideoMaterialGroup videoMaterialGroup;
    private RecyclerView rv_material;
    private VideoMaterialAdapter videoMaterialAdapter;
    private SmartRefreshLayout refresh_layout;
    private View loading_layout;
    private TextView tv_empty;
    /**
     * Next page for load-more; a refresh always asks for page 1.
     */
    private int page = 1;
    private int size = 20;
    private List<VideoMaterialInfo> videoMaterialInfos;
    private int groupPosition;
    /**
     * From the arguments: when true, initView calls initData right away.
     */
    private boolean initData;
    /**
     * Resolves an article link into a create item when a row is tapped.
     */
    private Article2VideoUtils videoUtils;
    /**
     * Set to true when a request starts; initData does nothing while it is true.
     */
    private boolean isLock;
    /**
     * State area that is shown with the spinner or the retry text while the list is empty, and
     * hidden once items appear.
     */
    private View rl_loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoMaterialGroup = (VideoMaterialGroup) arguments.getSerializable("group");
            groupPosition = arguments.getInt("groupPosition");
            initData = arguments.getBoolean("initData");
        }

        // Inflated once and reused; a view still attached to its old container has its parent's
        // children removed so it can be returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_video_material, container, false);
        }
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
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setOnClickListener(this);
        rv_material = (RecyclerView) view.findViewById(R.id.rv_material);
        // Single-column list; setHasFixedSize lets it skip a full relayout when only item contents
        // change.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_material.setLayoutManager(linearLayoutManager);
        rv_material.setHasFixedSize(true);
        rv_material.setNestedScrollingEnabled(false);
        videoMaterialInfos = new ArrayList<>();
        videoMaterialAdapter = new VideoMaterialAdapter(R.layout.item_material_article, videoMaterialInfos);
        rv_material.setAdapter(videoMaterialAdapter);

        videoUtils = new Article2VideoUtils(mContext, mActivity);
        // Pauses Glide loads while a fling settles and resumes them when the list is idle or being
        // dragged; nothing is done once the activity is finishing.
        rv_material.addOnScrollListener(new RecyclerView.OnScrollListener() {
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


        if (initData) {
            initData();
        }
    }

    /**
     * Runs only when attached, with no request started and an empty list. The group's own items
     * are shown at once, hiding the state area, and page 1 is then fetched; a non-empty answer
     * replaces them through setNewData, while an empty one leaves them in place.
     */
    public void initData() {
        if (!isAdded()) return;
        if (!isLock && videoMaterialAdapter != null && videoMaterialAdapter.getData().size() == 0) {
            if (videoMaterialGroup != null && videoMaterialGroup.items.size() > 0) {
                videoMaterialInfos.addAll(videoMaterialGroup.items);
                videoMaterialAdapter.notifyDataSetChanged();
                rl_loading_layout.setVisibility(View.GONE);
                tv_empty.setVisibility(View.GONE);
                rv_material.setVisibility(View.VISIBLE);
            }
            getVideoList(true);
        }
    }

    /**
     * Refresh layout owned by the host; until it is set, the finish calls in the load callbacks
     * are skipped.
     */
    public void setRefresh_layout(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }

    /**
     * Called by the host for pull-to-refresh; requests page 1.
     */
    public void refreshData() {
        getVideoList(true);
    }

    /**
     * Called by the host for load-more; requests the page held in page.
     */
    public void loadMoreData() {
        getVideoList(false);
    }

    private void getVideoList(final boolean isRefresh) {
        isLock = true;
        VideoMaterialListRequest.Builder builder = new VideoMaterialListRequest.Builder(mContext);
        // The group argument must be present here, because its group_id is read directly.
        builder.setGroup_id(videoMaterialGroup.group_id)
                .setPage(isRefresh ? 1 : page).setSize(size)
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        if (baseResponse.isSuccess()) {
                            VideoMaterialListResponse videoMaterialListResponse
                                    = (VideoMaterialListResponse) baseResponse;
                            if (videoMaterialListResponse.getListData() == null ||
                                    videoMaterialListResponse.getListData().size() <= 0) {
                                loadDataEmpty();
                            } else {
                                // Example: a refresh that returns items sets page to 1 and then 2;
                                // a load-more then asks for page 2 and leaves page at 3.
                                if (isRefresh) {
                                    page = 1;
                                }
                                page++;
                                loadDataSucceed(isRefresh, videoMaterialListResponse.getListData());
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

    //数据为空
    private void loadDataEmpty() {
        DLog.d(TAG, "loadDataEmpty");
        if (refresh_layout != null) {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        }
        // With no items the list is hidden and the state area shows a disabled text, so tapping it
        // does not retry; with items they stay visible.
        if (videoMaterialAdapter.getData().size() == 0) {
            rv_material.setVisibility(View.GONE);
            loading_layout.setVisibility(View.GONE);
            rl_loading_layout.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("本类模版即将上新~");
            tv_empty.setEnabled(false);
        } else {
            rv_material.setVisibility(View.VISIBLE);
            rl_loading_layout.setVisibility(View.GONE);
        }
    }

    //加载失败
    private void loadDataError() {
        DLog.d(TAG, "loadDataError");
        if (refresh_layout != null) {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        }
        // With an empty list the text becomes a tappable retry handled by onClick; a non-empty
        // list keeps its items and shows a toast.
        if (videoMaterialAdapter.getData().size() == 0) {
            rl_loading_layout.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("网络开小差了，点击重试");
            tv_empty.setEnabled(true);
        } else {
            rv_material.setVisibility(View.VISIBLE);
            rl_loading_layout.setVisibility(View.GONE);
            ToastUtils.show(mContext, "网络异常，请重试");
        }
    }

    //加载成功
    private void loadDataSucceed(boolean isRefresh, List<VideoMaterialInfo> videoMaterialInfos) {
        DLog.d(TAG, "loadDataSucceed: " + videoMaterialInfos.size());
        if (refresh_layout != null) {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        }
        rl_loading_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.GONE);
        rv_material.setVisibility(View.VISIBLE);
        // A refresh replaces the items, including any the group supplied in initData; a load-more
        // appends to them.
        if (isRefresh) {
            videoMaterialAdapter.setNewData(videoMaterialInfos);
        } else {
            videoMaterialAdapter.addData(videoMaterialInfos);
        }

        // Redraws every row after the change.
        videoMaterialAdapter.notifyDataSetChanged();
        DLog.d(TAG, "video count: " + videoMaterialAdapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        // Hides the retry text, shows the spinner and reloads page 1.
        if (v.getId() == R.id.tv_empty) {
            tv_empty.setVisibility(View.GONE);
            loading_layout.setVisibility(View.VISIBLE);
            getVideoList(true);
        }
    }

    /**
     * 长文转视频适配器
     */
    private class VideoMaterialAdapter extends BaseQuickAdapter<VideoMaterialInfo, BaseViewHolder> {

        public VideoMaterialAdapter(int layoutResId, @Nullable List<VideoMaterialInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final VideoMaterialInfo item) {
            if (TextUtils.isEmpty(item.desc)) {
                // The title is desc when that is non-empty, otherwise name.
                holder.setText(R.id.tv_title, item.name);
            } else {
                holder.setText(R.id.tv_title, item.desc);
            }
            // With a preview URL the image view is made visible and loaded with the disk cache,
            // skipping the memory cache; without one the image view is hidden.
            if (!TextUtils.isEmpty(item.preview)) {
                holder.setGone(R.id.iv_image, true);
                Glide.with(mContext).load(item.preview).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) holder.getView(R.id.iv_image));
            } else {
                holder.setGone(R.id.iv_image, false);
            }

            holder.setOnClickListener(R.id.content_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated quick taps are dropped before the link is resolved.
                    if (ViewClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    String url = item.url;
                    // On success the create item is marked not to convert to voice and passed as
                    // the "info" extra to the article editor; on error nothing happens.
                    videoUtils.analyUlr(url, true, new Article2VideoUtils.AnalyUrlListener() {
                        @Override
                        public void onCompleted(CreateItemInfo createItemInfo) {
                            createItemInfo.setToVoice(false);
                            startActivity(new Intent(getActivity(), EditArticleVideoActivity.class).putExtra("info", createItemInfo));
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
        }
    }
}
