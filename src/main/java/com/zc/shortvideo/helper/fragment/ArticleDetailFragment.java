/*
 * Shows one material group as a list of text-only items and lets the user select items for a batch
 * action. The group arrives as the "info" argument. Its embedded items are shown first, and the
 * paged list request for the group id is sent only when there are none. Server pages are converted
 * to ArticleInfo2 entries, which replace the list on page 1 and are appended on later pages. Every
 * selection change, refresh and load-more passes the selected list through a NewsMainFragment
 * parent to a HomeFragmentNew ancestor's showBatchDialog. The outer screen supplies the
 * SmartRefreshLayout through setRefresh_layout and calls refreshData or loadMoreData; the request
 * callbacks only finish its indicators.
 */
package com.zc.shortvideo.helper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.HomeViewpageDefaultAdapter;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.VideoMaterialGroup;
import com.zc.shortvideo.helper.model.VideoMaterialInfo;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoMaterialListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoMaterialListResponse;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailFragment extends BaseFragment {

    /**
     * Guards initView so the views, listeners and first load are set up once per fragment
     * instance, even when onCreateView runs again for the kept root.
     */
    private boolean init = false;
    private View root;
    private TextView tv_empty;
    private LinearLayout loading_layout;
    private RelativeLayout rl_loading_layout;
    private RecyclerView rv_airticle;
    private HomeViewpageDefaultAdapter adapter;
    private VideoMaterialGroup channelInfo;
    /**
     * This is the 1-based page number sent with each request. loadMoreData advances it and failed
     * requests roll it back, so it tracks the last page that loaded; size is the page length, 20.
     */
    private int page = 1;
    private int size = 20;
    /**
     * This backing list is handed to the adapter at construction. After a successful request it is
     * reassigned to adapter.getList(), and the selection listener indexes into it by adapter
     * position.
     */
    private List<ArticleInfo2> articleInfos=new ArrayList<>();
    /**
     * Holds the ticked items in tick order. loadMoreData swaps it for the adapter's own selection
     * list, and getselectedInfos hands out this same object.
     */
    private ArrayList<ArticleInfo2> articleInfos_selected=new ArrayList<>();
    private SmartRefreshLayout refresh_layout;
    private boolean isLock = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        TAG = this.getClass().getSimpleName();
        // The inflated root is kept across view re-creation. When it is still attached to an old
        // parent, that parent's children are removed so it can be returned again without the
        // child-already-has-a-parent exception.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_batch_video, container, false);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        if (!init) {
            init = true;
            initView();
        }

        return root;
    }

    private LinearLayoutManager manager;
    private void initView() {
        // Built before initArticleList, which attaches it to the RecyclerView.
        manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        tv_empty = root.findViewById(R.id.tv_empty);
        loading_layout = root.findViewById(R.id.loading_layout);
        rl_loading_layout = root.findViewById(R.id.rl_loading_layout);

        // Tapping the empty or error text retries the whole load path through initData.
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // The group is optional; without an "info" argument channelInfo stays null.
        if(getArguments()!=null){
           channelInfo = (VideoMaterialGroup) getArguments().getSerializable("info");
        }

        // The order matters: the adapter must exist before initData calls notifyDataSetChanged on
        // it.
        initArticleList();
        initData();
    }

    private void initData() {
        // Embedded items are preferred over a request. Each call appends them to articleInfos and
        // shows the list, so the network is used only when the group carries no items.
        if (channelInfo != null && channelInfo.items != null && channelInfo.items.size()>0) {
            articleInfos.addAll(channerToVideo(channelInfo.items));
            adapter.notifyDataSetChanged();

            if (articleInfos.size()!=0){
                rv_airticle.setVisibility(View.VISIBLE);
                rl_loading_layout.setVisibility(View.GONE);
                return;
            }
        }
        // The error text is shown up front while getArticles runs, and a non-empty response hides
        // it again.
        rv_airticle.setVisibility(View.GONE);
        rl_loading_layout.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.GONE);
        tv_empty.setText("未获取到数据，请稍后重试");
        tv_empty.setVisibility(View.VISIBLE);

        getArticles();
    }

    private void initArticleList() {
        rv_airticle = root.findViewById(R.id.rv_airticle);
        rv_airticle.setLayoutManager(manager);
        rv_airticle.setHasFixedSize(true);
        // This is read before any layout and before an adapter is set, so no child is visible and
        // it yields RecyclerView.NO_POSITION (-1); Math.max below turns that into 0.
        int position = manager.findFirstCompletelyVisibleItemPosition();
        adapter = new HomeViewpageDefaultAdapter(mContext, articleInfos);
        rv_airticle.setAdapter(adapter);
        rv_airticle.scrollToPosition(Math.max(position, 0));
        adapter.setItemSelectedListener(new HomeViewpageDefaultAdapter.OnItemSelectedListener() {
            @Override
            public void onSelectedChanged(boolean isSelected, int position) {
                if (isSelected){
                    articleInfos_selected.add(articleInfos.get(position));

                }else {
                    articleInfos_selected.remove(articleInfos.get(position));
                }
                if (getParentFragment() instanceof NewsMainFragment){
                    Fragment parentFragment = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
                    if(parentFragment instanceof HomeFragmentNew){
                        ((HomeFragmentNew) parentFragment).showBatchDialog(articleInfos_selected);
                    }
                }

            }
        });
    }

    private void getArticles() {

        // Sends group_id, page and size, which by default is page 1 with size 20.
        new VideoMaterialListRequest.Builder(mContext)
                .setGroup_id(channelInfo.group_id)//分组id
                .setPage(page)//页面
                .setSize(size)//每页数量
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {

                    }


                    @Override
                    public void onResponse(BaseResponse response) {
                        // Both indicators are stopped on every response, successful or not, so the
                        // outer refresh layout does not stay spinning.
                        if (refresh_layout != null) {
                            refresh_layout.finishRefresh();
                            refresh_layout.finishLoadMore();
                        }
                        if (response.isSuccess()) {
                            VideoMaterialListResponse listResponse = (VideoMaterialListResponse) response;
                            // An empty or missing page changes nothing. The refresh and load-more
                            // indicators are already finished above.
                            if (listResponse.getListData() != null && listResponse.getListData().size() > 0) {
                                // Page 1 (the initial load or refreshData) replaces the adapter
                                // contents, and later pages append.
                                if (page == 1) {
                                    adapter.setNewData(channerToVideo(listResponse.getListData()));
                                } else {
                                    adapter.addNewData(channerToVideo(listResponse.getListData()));
                                }
                                // From here on the adapter's list is the one the selection
                                // listener reads.
                                articleInfos = adapter.getList();

                                if (refresh_layout != null) {
                                    refresh_layout.finishRefresh();
                                    refresh_layout.finishLoadMore();
                                }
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
                        } else if (page > 1) {
                            // A failed load-more undoes loadMoreData's increment. For example,
                            // page 2 goes back to 1, so the next load-more asks for page 2 again;
                            // page 1 is never decremented.
                            page--;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Same rollback as a failed response: a network error on page 3 returns
                        // page to 2.
                        if (page > 1) {
                            page--;
                        }
                        if (refresh_layout != null) {
                            refresh_layout.finishRefresh();
                            refresh_layout.finishLoadMore();
                        }
                        // An error replaces the list with the retry text only when nothing has
                        // loaded yet; otherwise the existing items stay visible.
                        if (articleInfos.size() == 0) {
                            rv_airticle.setVisibility(View.GONE);
                            rl_loading_layout.setVisibility(View.VISIBLE);
                            loading_layout.setVisibility(View.GONE);
                            tv_empty.setText("网络错误，点击重试");
                            tv_empty.setVisibility(View.VISIBLE);
                        } else {
                            rv_airticle.setVisibility(View.VISIBLE);
                            rl_loading_layout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Maps each material, in order, to a text-only ArticleInfo2 whose content is the material's
     * desc. An empty input gives a new empty list.
     */
    private List<ArticleInfo2> channerToVideo(List<VideoMaterialInfo> list) {
        List<ArticleInfo2> list_video = new ArrayList<>();
        if (list.size() < 1) {
            return list_video;
        }
        for (VideoMaterialInfo video : list) {
            ArticleInfo2 articleInfo = new ArticleInfo2();
            articleInfo.content = video.desc;
            articleInfo.isOnlyWrod = true;
            list_video.add(articleInfo);
        }
        return list_video;
    }

    public void refreshData() {
        // Resets to page 1 so the response replaces the list, and clears the selection because the
        // old items are about to go. The ancestor dialog is told with the now empty list.
        page = 1;
        articleInfos_selected.clear();
        if (getParentFragment() instanceof NewsMainFragment){
            Fragment parentFragment = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
            if(parentFragment instanceof HomeFragmentNew){
                ((HomeFragmentNew) parentFragment).showBatchDialog(articleInfos_selected);
            }
        }
        getArticles();
    }

    public void loadMoreData() {
        // page is advanced before the request, and it is rolled back if the request fails.
        page++;
        articleInfos_selected.clear();
        // The old list is emptied and then replaced by the adapter's selection list. That list
        // becomes the one reported upward and returned by getselectedInfos.
        articleInfos_selected = adapter.getSelectList();
        if (getParentFragment() instanceof NewsMainFragment){
            Fragment parentFragment = ((NewsMainFragment) getParentFragment()).getParentFragment(articleInfos_selected).getParentFragment();
            if(parentFragment instanceof HomeFragmentNew){
                ((HomeFragmentNew) parentFragment).showBatchDialog(articleInfos_selected);
            }
        }
        getArticles();

    }

    /**
     * Resets selection on both sides, the local list and the adapter's check state, without
     * reloading or informing the parent.
     */
    public void notifyDataSetChanged() {
        articleInfos_selected.clear();
        adapter.clearSelectedItems();
    }

    /**
     * Optional: getArticles finishes indicators only when a layout has been supplied.
     */
    public void setRefresh_layout(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }

    /**
     * Returns the field itself, not a copy, so later selection changes show through it.
     */
    public ArrayList<ArticleInfo2> getselectedInfos(){
        return articleInfos_selected;
    }
}
