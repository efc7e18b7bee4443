/*
 * Lists the articles of one channel and tracks which of them the user ticks. initData prefers the
 * channel's cached articles: when the list is non-empty and was fetched within the last hour it
 * only rebinds the list, and otherwise it resets the cursor and fetches. getArticles is the only
 * network path, and isLock lets just one request run at a time. page works as a cursor: a value of
 * 0 or less asks for a fresh first page that replaces the list, and any other value is the id of
 * the last article received, after which the next page is appended. Each selection change, refresh
 * or load-more passes the selected list up to HomeFragmentNew by way of NewsMainFragment.
 */
package com.zc.shortvideo.helper.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.HomeViewpageDefaultAdapter;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.web.request.ArticleListRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.ArticleListResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class BatchVideoArticlesFragment extends BaseFragment {

    /**
     * Read from the "channel_info" argument. initData and getArticles dereference it, so the
     * fragment has to be created with that argument.
     */
    private ChannelInfo channelInfo;
    private View root;
    private LinearLayoutManager manager;
    private HomeViewpageDefaultAdapter adapter;
    private boolean init = false;
    private SmartRefreshLayout refresh_layout;
    private LinearLayout loading_layout;
    private TextView tv_empty;
    private RecyclerView rv_airticle;
    /**
     * Cursor sent as the request's page. -1 forces a replacing fetch, and after a response it
     * holds the last article's id.
     */
    private int page = 0;
    private int size = 10;
    private RelativeLayout rl_loading_layout;
    private List<ArticleInfo2> articleInfos = new ArrayList<>();
    /**
     * Passed by reference to showBatchDialog and returned as-is by getselectedInfos.
     */
    private ArrayList<ArticleInfo2> articleInfos_selected = new ArrayList<>();
    //是否在加载中 是则数据不能被覆盖
    private boolean isLock = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG = this.getClass().getSimpleName();
        if (getArguments() != null) {
            channelInfo = (ChannelInfo) getArguments().getSerializable("channel_info");
        }
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_batch_video, container, false);
        }
        ViewGroup p = (ViewGroup) root.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        if (!init) {
            init = true;
            initView();
        }
        return root;
    }

    /**
     * Does nothing unless the adapter exists and the list is empty, so calling it after data has
     * loaded is a no-op; it also backs the tap-to-retry on tv_empty. With cache written 30 minutes
     * ago, 1,800,000 is below 3,600,000 and the list is only rebound. With cache written two hours
     * ago, page becomes -1 and a fetch starts.
     */
    public void initData() {
        if (!isAdded()){
            return;
        }
        if(!isLock) {
            if (adapter != null && articleInfos.size() == 0) {
                List<ArticleInfo2> temp;
                // The default is the JSON of the current empty list, so a missing cache entry
                // parses to an empty list.
                temp = JSON.parseArray(ConfigUtils.getString(mContext, "article" + channelInfo.channel_id, JSON.toJSONString(articleInfos)), ArticleInfo2.class);
                // articleInfos now points to a new list object, so the adapter has to be rebuilt
                // (initArticleList) to show it.
                articleInfos = temp;
                if (temp.size() > 0) {
                    rl_loading_layout.setVisibility(View.GONE);
                    rv_airticle.setVisibility(View.VISIBLE);
                    page = ConfigUtils.getInt(mContext, "last_id_" + channelInfo.channel_id, -1);
                    refresh_layout.setVisibility(View.VISIBLE);
                    long lastUpdateTime = ConfigUtils.getLong(mContext, "last_get_articles_time_" + channelInfo.channel_name);
                    if (System.currentTimeMillis() - lastUpdateTime > 3600 * 1000) {
                        if (!isLock){
                            page = -1;
                            getArticles();
                        }
                    } else {
                        initArticleList();
                    }
                } else {
                    page = -1;
                    getArticles();
                }
            }
        }
    }

    private void initView() {
        manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        tv_empty = root.findViewById(R.id.tv_empty);
        loading_layout = root.findViewById(R.id.loading_layout);
        rl_loading_layout = root.findViewById(R.id.rl_loading_layout);
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        // Builds the adapter before initData runs, because initData only acts when the adapter is
        // non-null.
        initArticleList();
        initData();

    }

    /**
     * Called again whenever the data changes. It builds a new adapter over the current
     * articleInfos and restores the first fully visible position read before the swap.
     */
    private void initArticleList() {
        rv_airticle = root.findViewById(R.id.rv_airticle);
        rv_airticle.setLayoutManager(manager);
        rv_airticle.setHasFixedSize(true);
        // Returns -1 when no item is fully visible, and Math.max turns that into 0.
        int lastPostion = manager.findFirstCompletelyVisibleItemPosition();
        rv_airticle.setAdapter(adapter = new HomeViewpageDefaultAdapter(mContext, articleInfos));
        rv_airticle.scrollToPosition(Math.max(lastPostion, 0));
        adapter.setItemSelectedListener(new HomeViewpageDefaultAdapter.OnItemSelectedListener() {
            @Override
            public void onSelectedChanged(boolean isSelected, int pos) {
                if (isSelected) {
                    // The adapter position indexes articleInfos directly, and removal matches by
                    // equals.
                    articleInfos_selected.add(articleInfos.get(pos));
                } else {
                    articleInfos_selected.remove(articleInfos.get(pos));
                }
                if (getParentFragment() instanceof NewsMainFragment) {
                    // Uses NewsMainFragment's getParentFragment(list) overload, then the standard
                    // parent lookup on its result.
                    Fragment parent = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
                    if (parent instanceof HomeFragmentNew) {
                        ((HomeFragmentNew) parent).showBatchDialog(articleInfos_selected);
                    }
                }
            }
        });
    }

    /**
     * Sets the lock and stamps the fetch time before sending, so a failed request also counts
     * toward the one-hour check. For a first-page fetch the list is hidden and the loading view is
     * shown.
     */
    private void getArticles() {
        if (!isLock){
            isLock = true;
            // Keyed by channel_name, while the article and cursor keys use channel_id.
            ConfigUtils.setLong(mContext, "last_get_articles_time_" + channelInfo.channel_name, System.currentTimeMillis());
            if (page <= 0) {
                rv_airticle.setVisibility(View.GONE);
                rl_loading_layout.setVisibility(View.VISIBLE);
                loading_layout.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            }
            ArticleListRequest.Builder builder = new ArticleListRequest.Builder(mContext);
            builder.setChannelId(String.valueOf(channelInfo.channel_id))
                    .setPage(page)
                    .setSize(size).build().request(new BaseRequest.RequestListener() {
                @Override
                public void onResponse(BaseResponse response) {
                    Log.d(TAG, "onResponse: ");
                    isLock = false;
                    ArticleListResponse articleListResponse = (ArticleListResponse) response;
                    List<ArticleInfo2> data = articleListResponse.getListData();
                    // An empty batch leaves the list, the cache and the cursor unchanged.
                    if (data.size() > 0) {
                        if (page <= 0) {
                            articleInfos.clear();
                            articleInfos.addAll(data);
                        }else {
                            articleInfos.addAll(data);
                        }
                        // Writes only this batch, so after a load-more the cache holds just the
                        // appended page.
                        ConfigUtils.setString(mContext, "article" + channelInfo.channel_id, JSON.toJSONString(data));
                        initArticleList();
                        // For example, a batch whose last article has id 5230 makes the next
                        // load-more send page 5230.
                        page = data.get(data.size() - 1).id;
                        ConfigUtils.setInt(mContext, "last_id_" + channelInfo.channel_id, page);
                        DLog.d(TAG, "一共获取了: " + data.size() + "条");
                    }
                    if (refresh_layout != null) {
                        refresh_layout.finishRefresh();
                        refresh_layout.finishLoadMore();
                    }
                    // The empty-state text is shown only when nothing at all is loaded. Otherwise
                    // the existing list stays visible.
                    if (articleInfos.size() == 0) {
                        rv_airticle.setVisibility(View.GONE);
                        rl_loading_layout.setVisibility(View.VISIBLE);
                        loading_layout.setVisibility(View.GONE);
                        tv_empty.setText("未获取到数据，请稍后重试");
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {
                        rv_airticle.setVisibility(View.VISIBLE);
                        rl_loading_layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The lock is released here as well, so a retry can run after a failure.
                    isLock = false;
                    Log.d(TAG, "onError: ");
                    if (refresh_layout != null) {
                        refresh_layout.finishRefresh();
                        refresh_layout.finishLoadMore();
                    }
                    if (articleInfos.size() == 0) {
                        rv_airticle.setVisibility(View.GONE);
                        rl_loading_layout.setVisibility(View.VISIBLE);
                        loading_layout.setVisibility(View.GONE);
                        tv_empty.setText("网络错误，点击重试");
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {
                        rv_airticle.setVisibility(View.VISIBLE);
                        rl_loading_layout.setVisibility(View.GONE);
                        initArticleList();
                    }
                }

                @Override
                public void onPretreatment(BaseResponse response) {

                }
            });
        }
    }

    /**
     * Clears the selection and reports the empty list upward before fetching. If a request is
     * already running, getArticles skips this one, but the selection is still cleared.
     */
    public void refreshData() {
        page = -1;
        articleInfos_selected.clear();
        if (getParentFragment() instanceof NewsMainFragment) {
            Fragment parent = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
            if (parent instanceof HomeFragmentNew) {
                ((HomeFragmentNew) parent).showBatchDialog(articleInfos_selected);
            }
        }
        getArticles();
    }

    public void loadMoreData() {
        // Falls back to -1 when no cursor is stored, which turns load-more into a replacing fetch.
        page = ConfigUtils.getInt(mContext, "last_id_" + channelInfo.channel_id, -1);
        articleInfos_selected.clear();
        if (getParentFragment() instanceof NewsMainFragment) {
            Fragment parent = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
            if (parent instanceof HomeFragmentNew) {
                ((HomeFragmentNew) parent).showBatchDialog(articleInfos_selected);
            }
        }
        getArticles();
    }

    /**
     * Clears both the fragment's and the adapter's selection, but does not notify the parent.
     */
    public void notifyDataSetChanged() {
        articleInfos_selected.clear();
        adapter.clearSelectedItems();
    }

    public void setRefresh_layout(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }
    /**
     * Returns the live list that this fragment keeps changing, not a copy.
     */
    public ArrayList<ArticleInfo2> getselectedInfos() {
        return articleInfos_selected;
    }
}
