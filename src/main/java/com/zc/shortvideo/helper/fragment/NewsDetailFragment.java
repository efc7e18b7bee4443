/*
 * Shows one news channel's article list inside the parent pager and lets the user select articles
 * for a batch action. The channel comes from the "channel_info" argument. The view is inflated
 * once, and later onCreateView calls reuse it. initData shows the cached article list for the
 * channel if it is less than an hour old; otherwise getArticles fetches the first page, and isLock
 * keeps only one request in flight. The page cursor is the id of the last article received, and
 * each call stores it along with the latest batch. Each selection change is passed up to the
 * parent NewsMainFragment and its HomeFragmentNew host, which lock pager swiping and show the
 * batch dialog.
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

public class NewsDetailFragment extends BaseFragment {
    private View root;
    private ChannelInfo channelInfo;
    private RecyclerView rv_airticle;
    private LinearLayoutManager manager;
    private HomeViewpageDefaultAdapter adapter;
    private TextView tv_empty;
    private LinearLayout loading_layout;
    private RelativeLayout rl_loading_layout;
    private SmartRefreshLayout refresh_layout;
    /**
     * Guards initView so it runs once per instance, even though onCreateView runs again whenever
     * the view is recreated.
     */
    private boolean init = false;
    /**
     * Request cursor: a value of 0 or less asks for the first page; after a non-empty response it
     * holds the id of the last article, which is also stored under "last_id_" plus the channel id.
     */
    private int page = 0;
    private int size = 10;
    private List<ArticleInfo2> articleInfos = new ArrayList<>();
    private ArrayList<ArticleInfo2> articleInfos_selected = new ArrayList<>();
    /**
     * True while a request is in flight; getArticles returns at once while it is set, and both
     * onResponse and onError clear it.
     */
    private boolean isLock = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG = this.getClass().getSimpleName();
        if(getArguments() != null){
            // Later steps build cache keys from channel_id and channel_name of this value.
            channelInfo  = (ChannelInfo) getArguments().getSerializable("channel_info");
        }
        if(root == null){
            root = inflater.inflate(R.layout.fragment_batch_video,container,false);
        }
        // The reused root may still be attached to the container from an earlier view; a View can
        // have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) root.getParent();
        if(parent != null) {
            parent.removeAllViews();
        }
        if(!init){
            init = true;
            initView();
        }
        return root;
    }

    private void initView() {
        manager = new LinearLayoutManager(mContext){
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
        // initArticleList must run before initData, because initData returns without doing
        // anything while adapter is null.
        initArticleList();
        initData();
    }


    public void initData(){
        if(!isAdded()){
            return;
        }
        if(!isLock){
            if (adapter == null) {
                return;
            }
            if (articleInfos.size() == 0) {
                // Falls back to the disk cache only when the in-memory list is empty; with no
                // cache entry, the default is the JSON of the current empty list, so parsing
                // yields an empty list and the else branch fetches page one.
                articleInfos = JSON.parseArray(ConfigUtils.getString(mContext, "article" + channelInfo.channel_id, JSON.toJSONString(articleInfos)), ArticleInfo2.class);
                if (articleInfos.size() > 0) {
                    rl_loading_layout.setVisibility(View.GONE);
                    rv_airticle.setVisibility(View.VISIBLE);
                    // Restores the cursor saved with the cached batch, or -1 if none was saved.
                    page = ConfigUtils.getInt(mContext, "last_id_" + channelInfo.channel_id, -1);
                    refresh_layout.setVisibility(View.VISIBLE);
                    // The window is 1000*60*60 = 3,600,000 ms, measured from the time getArticles
                    // last stored under a key built from channel_name.
                    if (System.currentTimeMillis() - ConfigUtils.getLong(mContext, "last_get_articles_time_" + channelInfo.channel_name) > 1000 * 60 * 60) {
                        //原有数据超过一小时，进行数据刷新
                        if(!isLock){
                            page = -1;
                            getArticles();
                        }

                    } else {
                        // Rebinds because articleInfos now refers to a new parsed list that the
                        // existing adapter does not hold.
                        initArticleList();
                    }
                } else {
                    page = -1;
                    getArticles();
                }
            }
        }

    }

    private void initArticleList() {
        rv_airticle = root.findViewById(R.id.rv_airticle);
        rv_airticle.setLayoutManager(manager);
        rv_airticle.setHasFixedSize(true);
        // Reads the first fully visible position before the adapter is swapped, then scrolls back
        // to it; -1 (nothing fully visible) is clamped to 0.
        int lastPos = manager.findFirstCompletelyVisibleItemPosition();
        adapter = new HomeViewpageDefaultAdapter(mContext, articleInfos);
        rv_airticle.setAdapter(adapter);
        rv_airticle.scrollToPosition(Math.max(lastPos,0));
        adapter.setItemSelectedListener(new HomeViewpageDefaultAdapter.OnItemSelectedListener() {
            @Override
            public void onSelectedChanged(boolean selected,int pos) {
                if(selected){
                    // Selections hold the article objects at the adapter position, and removal
                    // matches through ArticleInfo2's equals.
                    articleInfos_selected.add(articleInfos.get(pos));
                }else {
                    articleInfos_selected.remove(articleInfos.get(pos));
                }
                if(getParentFragment() instanceof NewsMainFragment){
                    // NewsMainFragment.getParentFragment(list) disables pager swiping while the
                    // list is non-empty and returns that fragment itself, so the chained
                    // getParentFragment() reaches the host.
                    Fragment fragment = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
                    if(fragment instanceof HomeFragmentNew){
                        ((HomeFragmentNew) fragment).showBatchDialog(articleInfos_selected);
                    }
                }

            }
        });
    }

    private void getArticles(){
        if(isLock){
            return;
        }
        isLock  = true;
        // The timestamp is written when a request starts, not when it succeeds, so the one-hour
        // check in initData counts from the last attempt.
        ConfigUtils.setLong(mContext,"last_get_articles_time_"+channelInfo.channel_name,System.currentTimeMillis());
        // Covers both -1 (reset) and 0; only a first-page load hides the list behind the loading
        // view.
        if(page<=0){//初次获取数据，列表隐藏，加载显示
            rv_airticle.setVisibility(View.GONE);
            rl_loading_layout.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
        }
        ArticleListRequest request = new ArticleListRequest.Builder(mContext).setChannelId(String.valueOf(channelInfo.channel_id)).setPage(page).setSize(size).build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {

            }

            @Override
            public void onResponse(BaseResponse response) {
                Log.d(TAG, "onResponse: ");
                isLock = false;
                ArticleListResponse res = (ArticleListResponse) response;
                List<ArticleInfo2> list = res.getListData();
                if(list.size()>0){
                    if(page<=0){
                        // A first page replaces the adapter contents, and any later page is
                        // appended.
                        adapter.setNewData(list);
                    }else {
                        adapter.addNewData(list);
                    }
                    articleInfos = adapter.getList();
                    // Only the latest batch is cached, not the whole accumulated list, so a later
                    // cache load starts from this batch.
                    ConfigUtils.setString(mContext,"article"+channelInfo.channel_id,JSON.toJSONString(list));
                    // For example, a batch ending with an article of id 512 makes the next
                    // loadMoreData request send 512 as the page.
                    page = list.get(list.size()-1).id;//获取最后一个id
                    ConfigUtils.setInt(mContext,"last_id_"+channelInfo.channel_id,page);
                    DLog.d(TAG,"一共获取了: "+list.size()+"条");
                }
                // The refresh layout is supplied from outside and may still be null here.
                if(refresh_layout!=null){
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadMore();
                }
                // The empty-state message is shown only when nothing at all is loaded; an empty
                // later page leaves the current list visible.
                if(articleInfos.size() == 0){
                    rv_airticle.setVisibility(View.GONE);
                    rl_loading_layout.setVisibility(View.VISIBLE);
                    loading_layout.setVisibility(View.GONE);
                    tv_empty.setText("未获取到数据，请稍后重试");
                    tv_empty.setVisibility(View.VISIBLE);
                }else {
                    rv_airticle.setVisibility(View.VISIBLE);
                    rl_loading_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                isLock = false;
                Log.d(TAG, "onError: ");
                if(refresh_layout!=null){
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadMore();
                }
                if(articleInfos.size() == 0) {//网络错误，显示错误提示，隐藏列表
                    rv_airticle.setVisibility(View.GONE);
                    rl_loading_layout.setVisibility(View.VISIBLE);
                    loading_layout.setVisibility(View.GONE);
                    tv_empty.setText("网络错误，点击重试");
                    tv_empty.setVisibility(View.VISIBLE);
                }else {
                    rv_airticle.setVisibility(View.VISIBLE);
                    rl_loading_layout.setVisibility(View.GONE);
                    // On error with data present, the list is rebound to the current articleInfos.
                    initArticleList();
                }
            }
        });
    }

    public void refreshData() {
        // Resets the cursor and passes the now empty selection upward so the pager unlocks before
        // the first page is reloaded.
        page = -1;
        articleInfos_selected.clear();
        if(getParentFragment() instanceof NewsMainFragment){
            Fragment fragment = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
            if(fragment instanceof HomeFragmentNew){
                ((HomeFragmentNew) fragment).showBatchDialog(articleInfos_selected);
            }
        }
        getArticles();
    }

    public void loadMoreData() {
        // Resumes from the persisted last id, not from the field; with nothing stored, -1 makes
        // getArticles load the first page.
        page = ConfigUtils.getInt(mContext, "last_id_" + channelInfo.channel_id, -1);
        articleInfos_selected.clear();
        // Replaces the field with the adapter's own selection list, so later toggles in the
        // listener edit that list.
        articleInfos_selected = adapter.getSelectList();
        if(getParentFragment() instanceof NewsMainFragment){
            Fragment fragment = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
            if(fragment instanceof HomeFragmentNew){
                ((HomeFragmentNew) fragment).showBatchDialog(articleInfos_selected);
            }
        }
        getArticles();
    }

    /**
     * Clears both the fragment's selection list and the adapter's selected items.
     */
    public void notifyDataSetChanged(){
        articleInfos_selected.clear();
        adapter.clearSelectedItems();
    }

    public void setRefresh_layout(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }


    /**
     * Returns the live list that the listener mutates, not a snapshot.
     */
    public ArrayList<ArticleInfo2> getselectedInfos(){
        return articleInfos_selected;
    }
}
