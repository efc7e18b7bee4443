/*
 * Builds the host pager for article pages from two server lists. loadChannels fetches material
 * groups first; only a successful, non-empty result moves on to loadNewsList, which takes channels
 * from the "all_channel_json" cache or from ArticleChannelRequest. initChannel then creates one
 * ArticleDetailFragment per group followed by one NewsDetailFragment per channel, plus a
 * MagicIndicator tab strip whose indices follow the same order. Refresh and load-more requests
 * from the host are passed to the page currently shown. Child pages call getParentFragment(list)
 * to lock swiping while articles are selected. Tab taps and the host dialog's dismissal clear the
 * current page's selection.
 */
package com.zc.shortvideo.helper.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.model.VideoMaterialGroup;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.view.NoScrollerViewPage;
import com.zc.shortvideo.helper.web.request.ArticleChannelRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoMaterialGroupRequest;
import com.zc.shortvideo.helper.web.response.ArticleChannelResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoMaterialGroupResponse;
import com.zz.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class NewsMainFragment  extends BaseFragment {
    private View root;
    private boolean init = false;
    private NoScrollerViewPage vp_batch_video;

    /**
     * Pager pages in tab order: groups take indices [0, list.size()) and channels follow them, and
     * the tab index mapping in getTitleView relies on this order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private List<VideoMaterialGroup> list = new ArrayList<>();
    private List<ChannelInfo> likeChannelList = new ArrayList<>();
    private SmartRefreshLayout refresh_layout;

    /**
     * The no-arg constructor is used by the framework when it restores this fragment. In that
     * case no refresh layout is passed.
     */
    public NewsMainFragment() {
        // Delegates with a null refresh layout, so setRefresh_layout must be called before
        // initChannel hands the layout to the child pages.
        this(null);
    }

    /**
     * This constructor takes the refresh layout owned by the host.
     */
    public NewsMainFragment(SmartRefreshLayout refresh_layout) {

        // The layout is copied into each child page only when initChannel runs; setting it later
        // does not reach pages that already exist.
        this.refresh_layout = refresh_layout;
    }

    public void setRefresh_layout(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(root == null){
            root = inflater.inflate(R.layout.fragment_page_batch_video,container,false);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if(parent != null) {
            parent.removeAllViews();
        }
        if(!init){
            init = true;
            // Like the child pages, the view is inflated and initialised once and reused on later
            // onCreateView calls.
            initView();
        }

        return root;
    }

    private void initView() {
        // Only starts the asynchronous loading; vp_batch_video stays null until initChannel runs,
        // which is why refreshDate and loadMoreData check it first.
        loadChannels();

    }

    public Fragment getParentFragment(ArrayList<ArticleInfo2> articleInfos2){
        // Swiping is allowed only while the given selection is empty; the method returns this
        // fragment so callers can chain to its real parent.
        vp_batch_video.setScrollable(articleInfos2.size() == 0);
        return this;
    }



    /**
     * Runs only after both groups and channels are available, so fragments and the tab count
     * agree.
     */
    private void initChannel() {
        vp_batch_video = root.findViewById(R.id.vp_batch_video);
        for (int i = 0; i < list.size(); i++) {
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info",list.get(i));
            fragment.setArguments(bundle);
            // Passes whatever refresh layout is held at this moment, which may be null if none was
            // given.
            fragment.setRefresh_layout(refresh_layout);
            fragments.add(fragment);
        }
        for (int i = 0; i < likeChannelList.size(); i++) {
            NewsDetailFragment fragment = new NewsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel_info",likeChannelList.get(i));
            fragment.setArguments(bundle);
            fragment.setRefresh_layout(refresh_layout);
            fragments.add(fragment);
        }
        int viewPageSize = fragments.size();
        // Uses the child fragment manager because the pages are nested inside this fragment.
        vp_batch_video.setAdapter(new FragmentAdapter(getChildFragmentManager(),fragments));

        MagicIndicator indicator = root.findViewById(R.id.mid_batch_titles);
        CommonNavigator navigator = new CommonNavigator(mContext);
        // With adjust mode off, titles keep their own width instead of being spread evenly across
        // the strip.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Must equal fragments.size(), because tab indices are used directly as pager
                // indices.
                return list.size()+likeChannelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerImageTitleView colorTransitionPagerImageTitleView = new ColorTransitionPagerImageTitleView(context);
                colorTransitionPagerImageTitleView.setNormalColor(getResources().getColor(R.color.secondary_textcolor));
                colorTransitionPagerImageTitleView.setSelectedColor(getResources().getColor(R.color.zz_color_yellow));
                // Example: with 3 groups and 5 channels, index 4 is not below 3, so it shows
                // channel 4 - 3 = 1.
                if(index<list.size()){
                    colorTransitionPagerImageTitleView.setText(list.get(index).group_name);
                }else {
                    int position = index - list.size();
                    colorTransitionPagerImageTitleView.setText(likeChannelList.get(position).channel_name);
                }
                colorTransitionPagerImageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                colorTransitionPagerImageTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerImageTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a different tab clears the current page's selection when it has
                        // any, then switches without animation; only the two known page types
                        // switch here.
                        if(index != vp_batch_video.getCurrentItem()){
                            BaseFragment fragment = fragments.get(vp_batch_video.getCurrentItem());
                            if(fragment instanceof ArticleDetailFragment){
                                if(((ArticleDetailFragment) fragment).getselectedInfos().size() != 0){
                                    vp_batch_video.clearSelectItem();
                                }
                                vp_batch_video.setCurrentItem(index,false);
                            }
                            if(fragment instanceof NewsDetailFragment){
                                if(((NewsDetailFragment) fragment).getselectedInfos().size() != 0){
                                    vp_batch_video.clearSelectItem();
                                }
                                vp_batch_video.setCurrentItem(index,false);
                            }
                        }

                    }
                });
                return colorTransitionPagerImageTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null leaves the strip without an indicator drawable, so only the title
                // colours mark the selected tab.
                return null;
            }
        });
        indicator.setNavigator(navigator);
        vp_batch_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Forwards pager events to the indicator so the tab strip follows swipes and
                // programmatic page changes.
                indicator.onPageScrolled(i, v, i1);

            }

            @Override
            public void onPageSelected(int i) {
                // Rebuilds the title views on each page selection before the indicator is told the
                // new position.
                navigator.notifyDataSetChanged();
                indicator.onPageSelected(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                indicator.onPageScrollStateChanged(i);
            }
        });
        // Runs only when the host is HomeFragmentNew; it hooks that host's dialog so dismissing it
        // clears the selection on the page shown.
        if(getParentFragment() instanceof HomeFragmentNew){
            ((HomeFragmentNew) getParentFragment()).getChooseCreateDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Uses the adapter's tracked primary page; before the pager has set one it is
                    // null, and neither branch runs.
                    FragmentAdapter adapter = (FragmentAdapter) vp_batch_video.getAdapter();
                    if(adapter.getCurrentFragment() instanceof ArticleDetailFragment){
                        ((ArticleDetailFragment) adapter.getCurrentFragment()).notifyDataSetChanged();
                    } else if(adapter.getCurrentFragment() instanceof NewsDetailFragment){
                        ((NewsDetailFragment) adapter.getCurrentFragment()).notifyDataSetChanged();
                    }
                }
            });
        }
    }


    //获取通道list
    private void loadChannels(){
        VideoMaterialGroupRequest request = new VideoMaterialGroupRequest.Builder(mContext).build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {

            }

            @Override
            public void onResponse(BaseResponse response) {
                // Stops when the response is unsuccessful or the group list is empty, and onError
                // does nothing, so in those cases no channels are loaded and no pager is built.
                if(response.isSuccess()){
                    VideoMaterialGroupResponse groupResponse = (VideoMaterialGroupResponse) response;
                    if(groupResponse.getListData() != null && groupResponse.getListData().size() > 0){
                        list = groupResponse.getListData();
                        loadNewsList();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void loadNewsList(){
        // Once channels are cached under "all_channel_json", this code reads them from storage and
        // does not request them from the server again.
        String channel_json = ConfigUtils.getString(mContext,"all_channel_json");
        if(!TextUtils.isEmpty(channel_json)){
            // The cached list replaces likeChannelList, while the network path below appends to
            // it.
            likeChannelList = JSON.parseArray(channel_json,ChannelInfo.class);
            initChannel();
        }else {
            new ArticleChannelRequest(mContext).request(new BaseRequest.RequestListener() {
                @Override
                public void onPretreatment(BaseResponse response) {

                }

                @Override
                public void onResponse(BaseResponse response) {
                    ArticleChannelResponse res = (ArticleChannelResponse) response;
                    List<ChannelInfo> list = res.getListData();
                    // An empty channel response neither writes the cache nor builds the pager.
                    if(list.size()>0){
                        ConfigUtils.setString(mContext,"all_channel_json",JSON.toJSONString(list));
                        for (int i = 0; i < list.size(); i++) {
                            likeChannelList.add(list.get(i));
                        }
                        initChannel();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }


    public void refreshDate() {
        if(vp_batch_video == null){
            return;
        }
        if(fragments.size() > 0){
            // Delegates to the page at the pager's current index.
            BaseFragment fragment = fragments.get(vp_batch_video.getCurrentItem());
            if(fragment instanceof ArticleDetailFragment){
                ((ArticleDetailFragment) fragment).refreshData();
            } else if(fragment instanceof NewsDetailFragment){
                ((NewsDetailFragment) fragment).refreshData();
            }
        }
    }
    public void loadMoreData() {
        if(vp_batch_video == null){
            return;
        }
        if(fragments.size() > 0){
            BaseFragment fragment = fragments.get(vp_batch_video.getCurrentItem());
            if(fragment instanceof ArticleDetailFragment){
                ((ArticleDetailFragment) fragment).loadMoreData();
            } else if(fragment instanceof NewsDetailFragment){
                ((NewsDetailFragment) fragment).loadMoreData();
            }
        }
    }

    public NoScrollerViewPage getViewpager() {
        return vp_batch_video;
    }

    public class FragmentAdapter extends FragmentPagerAdapter {
        private final List<BaseFragment> fragments;
        private Fragment currentFragment;
        public FragmentAdapter(@NonNull FragmentManager fm,List<BaseFragment> fragments) {
            // With this behaviour, only the visible page reaches the resumed state, and pages off
            // screen stop at started.
            super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Records the page the pager treats as current; getCurrentFragment returns it for the
            // dialog dismiss listener.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
