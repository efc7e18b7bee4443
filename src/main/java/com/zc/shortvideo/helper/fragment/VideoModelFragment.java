/*
 * Shows a two-column grid of video templates for one group, loaded 20 per page, and lets the user
 * pick templates from it. initData reads the "group_id" and "info" arguments and takes any earlier
 * selection from that info. It then loads page 1 and attaches the refresh and load-more listeners,
 * which reset or advance page_detail before calling getRecommendTemplate again. A page-1 response
 * replaces the adapter list and checks it against the earlier selection. A later page marks items
 * whose name matches an earlier pick before appending them. getModeSelect returns the selected
 * shown items plus the earlier picks that lie past the last shown selected position.
 */
package com.zc.shortvideo.helper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.VideoModelAdapter;
import com.zc.shortvideo.helper.adapter.VoiceConfigTypeAdapter;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.view.NoAnimateAdapter;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoTemplateRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoTemplateResponse;

import java.util.ArrayList;
import java.util.List;

public class VideoModelFragment extends Fragment {

    private RecyclerView recyclerView;
    private VideoModelAdapter adapter;
    private GridLayoutManager manager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with each request: it starts at 1, goes back to 1 on refresh and rises by
     * one on load-more; the response handler also reads it to choose between replacing and
     * appending.
     */
    private int page_detail = 1;
    private Context mContext;
    /**
     * Templates picked before this fragment opened, or an empty list; used to mark loaded items
     * and by getUnShowTemplate.
     */
    private List<ArticleTemplateInfo> templateInfos;
    private CreateItemInfo createItemInfo;
    /**
     * Read from the "group_id" argument and sent as the group of every request.
     */
    private int group_id;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_model, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.fragment_model_recycleview);
        refreshLayout = view.findViewById(R.id.fragment_model_smartLayout);

        // initData attaches the adapter and listeners to the two views found above, so it must run
        // after these lookups.
        initData();
    }

    private void initData(){
        mContext = getContext();
        adapter = new VideoModelAdapter(mContext);
        manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new NoAnimateAdapter());

        // getArguments() is used without a null check, so the fragment needs an arguments bundle;
        // a missing "group_id" gives 0 and a missing "info" gives null.
        group_id = getArguments().getInt("group_id");
        createItemInfo = (CreateItemInfo) getArguments().getSerializable("info");
        
        if (createItemInfo != null && createItemInfo.getTemplateSelect() != null) {
            templateInfos = createItemInfo.getTemplateSelect();
        } else {
            templateInfos = new ArrayList<>();
        }
        // The first load runs with page_detail still at 1, so its response replaces the list.
        getRecommendTemplate();
        initListener();
    }

    private void initListener(){
        adapter.setListener(new VoiceConfigTypeAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The refresh indicator closes after 800 ms on its own timer, whether or not the
                // request has returned.
                refreshlayout.finishRefresh(800);
                page_detail = 1;
                getRecommendTemplate();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(800);
                // The page advances before the request, e.g. from 1 to 2, so the response takes
                // the append branch.
                page_detail ++;
                getRecommendTemplate();
            }
        });
    }

    /**
     * 获取选择的模板
     */
    public CreateItemInfo getModeSelect(){
        // Result order is the adapter's selected items in list order, followed by the entries from
        // getUnShowTemplate.
        CreateItemInfo modeSelect = new CreateItemInfo();
        List<ArticleTemplateInfo> selectList = new ArrayList<>();
        for (ArticleTemplateInfo info : adapter.getList()){
            if (info.isSelect){
                selectList.add(info);
            }
        }
        selectList.addAll(getUnShowTemplate());
        modeSelect.setTemplateSelect(selectList);
        return modeSelect;
    }

    //已选模板中位于最后一个已显示选中位置之后的部分
    private List<ArticleTemplateInfo> getUnShowTemplate(){
        List<ArticleTemplateInfo> selectList = new ArrayList<>();
        // Example: if showSelect is [1, 4] and templateInfos has 7 entries, the last entry 4 is
        // used and indices 5 and 6 are returned; an empty showSelect returns an empty list.
        List<Integer> showSelect = adapter.getShowSelect();
        if (showSelect.size() > 0){
            Integer index = showSelect.get(showSelect.size() - 1);
            for (int i = 0; i < templateInfos.size(); i++){
                if (i > index){
                    selectList.add(templateInfos.get(i));
                }
            }
        }
        return selectList;
    }

    private void getRecommendTemplate() {
        // Every call asks for page page_detail of group group_id with 20 items; content and image
        // count are fixed at 2.
        VideoTemplateRequest.Builder builder = new VideoTemplateRequest.Builder(mContext);
        builder.setGroupId(group_id)
                .setContent(2)
                .setImageNum(2)
                .setPage(page_detail)
                .setNum(20)
                .build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse baseResponse) {

            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                // A failed response changes nothing, and onError is empty, so page_detail keeps
                // any value already advanced.
                if (baseResponse.isSuccess()){
                    List<ArticleTemplateInfo> listData = ((VideoTemplateResponse) baseResponse).getListData();
                    // page_detail is read when the response arrives, not when the request was
                    // sent.
                    if (page_detail == 1){
                        adapter.updataList(listData);
                        adapter.checkSelectStatus(templateInfos);
                    }else{
                        // Later pages are matched by name against every earlier pick, so every
                        // loaded item sharing a picked name is marked selected.
                        for (ArticleTemplateInfo info : templateInfos){
                            for (ArticleTemplateInfo newInfo : listData){
                                if (info.name.equals(newInfo.name)){
                                    newInfo.isSelect = true;
                                }
                            }
                        }
                        adapter.updataAddList(listData);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
