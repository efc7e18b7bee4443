/*
 * Shows a four-column grid of selectable channels and fills it in two stages once the view is
 * first built. Material groups from the server are turned into text-only article channels and
 * added first, then the general channel list is appended, either from stored JSON under
 * "all_channel_json" when it is under three days old or from the server otherwise. channelInfos is
 * the single list both stages append to, and it is passed to the adapter and to the listener.
 * After a server channel fetch, each channel also gets a first-page article prefetch, which
 * BatchVideoArticlesFragment later reads. The selection and display-mode methods forward to the
 * adapter, so they need onCreateView to have run first.
 */
package com.zc.shortvideo.helper.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.BatchChannelSelectAdapter;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.model.VideoMaterialGroup;
import com.zc.shortvideo.helper.model.VideoMaterialInfo;
import com.zc.shortvideo.helper.web.request.ArticleChannelRequest;
import com.zc.shortvideo.helper.web.request.ArticleListRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoMaterialGroupRequest;
import com.zc.shortvideo.helper.web.response.ArticleChannelResponse;
import com.zc.shortvideo.helper.web.response.ArticleListResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoMaterialGroupResponse;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class BatchChannelFragment extends BaseFragment {

    private BatchChannelSelectAdapter adapter;
    private View root;
    private RecyclerView rv_batch_select;
    /**
     * Key for the time of the last server channel request. getChannelList writes it before
     * sending, so even a failed request defers the next refetch for three days.
     */
    private final String get_channel_time = "last_get_channel_time";
    /**
     * Guards initView so a reused root view does not get a second adapter or a second round of
     * loading.
     */
    private boolean init = false;
    /**
     * The material-group channels come first and the general channel list is appended after them.
     * This same list object is passed to the adapter and to onLoad.
     */
    private List<ChannelInfo> channelInfos = new ArrayList<>();
    private SmartRefreshLayout refresh_layout;
    private OnChannelListListener onChannelListListener;

    public BatchChannelFragment(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }

    /**
     * A fragment recreated by the system comes through this no-argument constructor, which leaves
     * refresh_layout null.
     */
    public BatchChannelFragment() {
        this(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG = this.getClass().getSimpleName();
        // The root view is inflated once and kept. On later calls it is removed from its old
        // parent, because a view can have only one parent.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_batch_select, container, false);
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


    private void initView() {
        rv_batch_select = root.findViewById(R.id.rv_batch_select);
        rv_batch_select.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_batch_select.setAdapter(adapter = new BatchChannelSelectAdapter(getActivity()));
        // The adapter is bound to the list while it is still empty, so later additions go into the
        // list it already holds.
        adapter.setChannelInfos(channelInfos);
        loadArticles();
    }

    /**
     * Delegates to the adapter, which exists only after initView. The same holds for the three
     * methods below.
     */
    public ArrayList<ChannelInfo> getSelectTags() {
        return adapter.getSelectTags();
    }

    public void showGuideListView() {
        adapter.showFirstGuide();
    }

    public void showNormalListView() {
        adapter.showNormalModel();
    }

    public void clearSelectTaps() {
        adapter.clearSelectTaps();
    }

    /**
     * Uses the cache only when the JSON parses to a non-empty list and the stored fetch time is
     * within three days; every other case goes to getChannelList. For example, a list saved four
     * days ago gives 345,600,000 ms, which is more than 259,200,000, so it is refetched. The
     * cached path neither prefetches articles nor touches the fetch time.
     */
    private void loadChannels() {
        String channels = ConfigUtils.getString(mContext, "all_channel_json");
        if (!TextUtils.isEmpty(channels)) {
            List<ChannelInfo> temp = JSON.parseArray(channels, ChannelInfo.class);
            if (temp.size() > 0) {
                long lastGetChannel = ConfigUtils.getLong(mContext, get_channel_time);
                // elapsed milliseconds compared against three days in milliseconds
                if (System.currentTimeMillis() - lastGetChannel > 3 * 24 * 3600 * 1000L) {
                    getChannelList();
                } else {
                    // The cached channels are appended after any material-group channels that
                    // loadArticles has already added.
                    channelInfos.addAll(temp);
                    adapter.setChannelInfos(channelInfos);
                    if (onChannelListListener != null) {
                        onChannelListListener.onLoad(channelInfos);
                    }
                }
            } else {
                getChannelList();
            }
        } else {
            getChannelList();
        }
    }

    /**
     * Entry point for loading: material groups are fetched first and added when the response
     * succeeds with a non-empty list. loadChannels runs in every case, so an empty list, a failed
     * response or onError still loads server or cached channels.
     */
    private void loadArticles() {
        VideoMaterialGroupRequest.Builder builder = new VideoMaterialGroupRequest.Builder(mContext);
        VideoMaterialGroupRequest gr = builder.build();
        gr.request(new BaseRequest.RequestListener() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    VideoMaterialGroupResponse videoMaterialGroupResponse = (VideoMaterialGroupResponse) response;
                    if (videoMaterialGroupResponse.getListData() == null || videoMaterialGroupResponse.getListData().size() <= 0) {
                        loadChannels();
                        return;
                    }
                    List<VideoMaterialGroup> data = videoMaterialGroupResponse.getListData();
                    List<ChannelInfo> channelInfoList = ArticleToChannel(data);
                    channelInfos.addAll(channelInfoList);
                    loadChannels();
                } else {
                    loadChannels();
                }
            }

            @Override
            public void onError(Exception e) {
                loadChannels();
            }

            @Override
            public void onPretreatment(BaseResponse response) {

            }
        });
    }


    /**
     * Each group becomes one channel flagged isArticle, with group_id and group_name as its id and
     * name. Each item's desc becomes one text-only article. For example, two groups holding 3 and
     * 1 items give two channels holding 3 and 1 articles. Null or empty input returns an empty
     * list.
     */
    private List<ChannelInfo> ArticleToChannel(List<VideoMaterialGroup> data) {
        List<ChannelInfo> result = new ArrayList<>();
        if (data == null || data.size() == 0) {
            return result;
        }

        for (VideoMaterialGroup line : data) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.channel_id = line.group_id;
            channelInfo.channel_name = line.group_name;
            channelInfo.isArticle = true;
            ArrayList<ArticleInfo2> articleInfo2 = new ArrayList<>();
            for (VideoMaterialInfo info : line.items) {
                ArticleInfo2 a = new ArticleInfo2();
                a.content = info.desc;
                a.isOnlyWrod = true;
                articleInfo2.add(a);
            }
            channelInfo.articleInfo2 = articleInfo2;
            result.add(channelInfo);
        }

        return result;
    }

    /**
     * On a response it caches and appends a non-empty list, prefetches articles, and calls onLoad
     * even when the server list was empty. onError only logs, so the listener is not called on
     * failure.
     */
    private void getChannelList() {
        ConfigUtils.setLong(mContext, get_channel_time, System.currentTimeMillis());
        new ArticleChannelRequest(mContext).request(new BaseRequest.RequestListener() {
            @Override
            public void onResponse(BaseResponse response) {
                ArticleChannelResponse articleChannelResponse = (ArticleChannelResponse) response;
                List<ChannelInfo> data = articleChannelResponse.getListData();
                // An empty or missing server list neither overwrites the cache nor clears
                // channelInfos.
                if (data != null && data.size() > 0) {
                    ConfigUtils.setString(mContext, "all_channel_json", JSON.toJSONString(data));
                    channelInfos.addAll(data);
                    adapter.setChannelInfos(channelInfos);
                }
                // Iterates over all of channelInfos, so the material-group channels also get an
                // article request using their group_id.
                for (ChannelInfo line : channelInfos) {
                    getArticle(line);
                }
                if (onChannelListListener != null) {
                    onChannelListListener.onLoad(channelInfos);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onPretreatment(BaseResponse response) {

            }
        });
    }


    /**
     * Prefetches the first page (page 0, size 10) for one channel. It stores the articles under
     * "article"+id and the last article's id under "last_id_"+id, the keys that
     * BatchVideoArticlesFragment.initData reads. An empty or failed response leaves any earlier
     * cache in place.
     */
    private void getArticle(ChannelInfo channelInfo) {
        ArticleListRequest.Builder builder = new ArticleListRequest.Builder(mContext);
        builder.setChannelId(String.valueOf(channelInfo.channel_id))
                .setPage(0)
                .setSize(10).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onResponse(BaseResponse response) {
                Log.d(TAG, "onResponse: ");
                ArticleListResponse articleListResponse = (ArticleListResponse) response;
                List<ArticleInfo2> data = articleListResponse.getListData();
                if (data != null && data.size() > 0) {
                    ConfigUtils.setString(mContext, "article" + channelInfo.channel_id, JSON.toJSONString(data));
                    // The last item's id is the cursor that later load-more requests send as their
                    // page.
                    ConfigUtils.setInt(mContext, "last_id_" + channelInfo.channel_id, data.get(data.size() - 1).id);
                    DLog.d(TAG, "一共获取了: " + data.size() + "条");
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onPretreatment(BaseResponse response) {

            }
        });
    }

    /**
     * Loading starts from onCreateView, so the listener should be set before the view is created
     * if it is to receive onLoad.
     */
    public void setOnListLinstener(OnChannelListListener onChannelListListener){
        this.onChannelListListener = onChannelListListener;
    }

    /**
     * selectList is the fragment's own channelInfos list, so later additions appear in it.
     */
    public interface OnChannelListListener{
        void onLoad(List<ChannelInfo> selectList);
    }
}
