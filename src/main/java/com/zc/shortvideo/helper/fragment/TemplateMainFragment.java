/*
 * Builds the template tab page: it reads the list of template groups from cached JSON config or
 * from the server, gives each group its own TemplateDetailFragment in a ViewPager, and binds a
 * MagicIndicator title bar to that pager. The fragments list is indexed like the groups and the
 * pager positions, so pull-to-refresh, load-more and template results can reach the matching group
 * page. Activity results with code 3001 go to that group's fragment; album results with code 1001
 * or 188 open VideoEditActivity with the chosen media. The SmartRefreshLayout set here is handed
 * to each group page when the pages are built.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.VideoTemplateGroup;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.TemplateGroupListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.TemplateGroupListResponse;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 首页模版类型
 */
public class TemplateMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached with the same reuse pattern as in TemplateDetailFragment: inflated once, detached
     * from any old container and returned again, with initView run once.
     */
    private View root;
    private boolean init = false;

    private List<VideoTemplateGroup> videoTemplateGroups;
    private ViewPager vp_template_video;
    /**
     * Position i holds the page for videoTemplateGroups.get(i), which is also pager position i.
     * The pager adapter, refreshDate, loadMoreData and onActivityResult all rely on this.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Passed to each child only in initViewPager. Setting it afterwards does not reach pages that
     * already exist.
     */
    private SmartRefreshLayout refresh_layout;

    /**
     * When Android recreates a fragment it uses the no-argument constructor, so a recreated
     * instance starts with a null refresh layout until setRefresh_layout is called.
     */
    public TemplateMainFragment(SmartRefreshLayout refresh_layout) {
        super();
        this.refresh_layout = refresh_layout;
    }

    public TemplateMainFragment() {
        this(null);
    }

    public void setRefresh_layout(SmartRefreshLayout refresh_layout) {
        this.refresh_layout = refresh_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (root == null) {
            root = inflater.inflate(R.layout.fragment_page_template_video, container, false);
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

    private void initView() {
        // Uses the JSON cached under "TemplateGroupList", which getTemplateGroup writes. The
        // server is asked only when that cache is missing or parses to an empty list.
        String localConfigTemplateGroup = ConfigUtils.getString(mContext, "TemplateGroupList");
        if (!TextUtils.isEmpty(localConfigTemplateGroup)) {//优先从本地拿模版数据
            videoTemplateGroups = JSON.parseArray(localConfigTemplateGroup, VideoTemplateGroup.class);
        }

        if (videoTemplateGroups != null && videoTemplateGroups.size() > 0) {
            initViewPager();
        } else {
            getTemplateGroup();
        }
    }

    private void initViewPager() {
        vp_template_video = root.findViewById(R.id.vp_template_video);

        for (int i = 0; i < videoTemplateGroups.size(); i++) {
            VideoTemplateGroup videoTemplateGroup = videoTemplateGroups.get(i);

            TemplateDetailFragment videoTemplateDetailFragment = new TemplateDetailFragment();
            Bundle bundle = new Bundle();
            // Only the first group gets initData, so only the first tab loads during setup; the
            // others load when setUserVisibleHint reports them visible.
            if (i == 0) {
                bundle.putBoolean("initData", true);
            }
            bundle.putInt("groupPosition", i);
            bundle.putSerializable("group", videoTemplateGroup);
            videoTemplateDetailFragment.setArguments(bundle);
            videoTemplateDetailFragment.setRefresh_layout(refresh_layout);
            fragments.add(videoTemplateDetailFragment);
        }

        // The child fragment manager is used because these pages live inside this fragment.
        vp_template_video.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));

        MagicIndicator mid_template_titles = root.findViewById(R.id.mid_template_titles);
        final CommonNavigator commonNavigator = new CommonNavigator(mContext);

        // With more than 4 groups the titles keep their natural width and scroll; with 4 or fewer
        // they share the bar's width.
        if (videoTemplateGroups.size() > 4) {
            commonNavigator.setAdjustMode(false);
        } else {
            commonNavigator.setAdjustMode(true);
        }

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return videoTemplateGroups == null ? 0 : videoTemplateGroups.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView simplePagerTitleView = new ColorTransitionPagerImageTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.secondary_textcolor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.zz_color_yellow));
                simplePagerTitleView.setText(videoTemplateGroups.get(index).group_name);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped title switches pages without animation; tapping the title of
                        // the current page does nothing.
                        if (index != vp_template_video.getCurrentItem()) {
                            vp_template_video.setCurrentItem(index, false);
                        }
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line under the selected title.
                return null;
            }
        });

        mid_template_titles.setNavigator(commonNavigator);

        vp_template_video.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                commonNavigator.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Forwards pager scroll and selection events to the title bar so the highlight follows the
        // current page.
        ViewPagerHelper.bind(mid_template_titles, vp_template_video);
    }

    /**
     * On a successful, non-empty response it stores the groups, caches them as JSON and builds the
     * pager. Empty responses, failures and errors change nothing, and this class offers no retry.
     */
    private void getTemplateGroup() {
        new TemplateGroupListRequest.Builder(mContext)
                .build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse baseResponse) {

            }

            @Override
            public void onResponse(BaseResponse ownResponse) {
                if (ownResponse.isSuccess()) {
                    TemplateGroupListResponse templateGroupListResponse = (TemplateGroupListResponse) ownResponse;
                    if (templateGroupListResponse.getListData() != null && templateGroupListResponse.getListData().size() > 0) {
                        videoTemplateGroups = templateGroupListResponse.getListData();

                        //缓存
                        ConfigUtils.setString(mContext, "TemplateGroupList", JSON.toJSONString(templateGroupListResponse.getListData()));
                        initViewPager();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Does nothing until the pager exists. Otherwise it refreshes only the page currently shown,
     * found by the pager's current index in the fragments list.
     */
    public void refreshDate() {
        if (vp_template_video == null) {
            return;
        }

        if (fragments.size() > 0) {
            BaseFragment detailFragment = fragments.get(vp_template_video.getCurrentItem());
            if (detailFragment instanceof TemplateDetailFragment) {
                ((TemplateDetailFragment) detailFragment).refreshData();
            }
        }
    }

    public void loadMoreData() {
        if (vp_template_video == null) {
            return;
        }

        if (fragments.size() > 0) {
            BaseFragment detailFragment = fragments.get(vp_template_video.getCurrentItem());
            if (detailFragment instanceof TemplateDetailFragment) {
                ((TemplateDetailFragment) detailFragment).loadMoreData();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.d(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // The album result carries file paths as a serializable list under "list". They go to the
        // editor under "pathList"; if the fragment is detached and has no context, nothing opens.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {//自定义相册
            List<String> pathList = (List<String>) data.getSerializableExtra("list");

            if (mContext == null) {
                return;
            }

            Intent intent = new Intent(mContext, VideoEditActivity.class);
            intent.putExtra("pathList", (Serializable) pathList);
            startActivity(intent);
        } else if (requestCode == 3001 && resultCode == Activity.RESULT_OK && data != null) {//模版界面选择完成
            // The group index comes from the detail screen and defaults to 0. Indexes outside the
            // fragments list are dropped.
            int groupPosition = data.getIntExtra("groupPosition", 0);

            if (fragments != null && fragments.size() > groupPosition) {
                fragments.get(groupPosition).onActivityResult(requestCode, resultCode, data);
            }
        }

        // This check is separate from the chain above. Code 188 is the picker library's result:
        // its LocalMedia list is sent under the same "pathList" key, as parcelables rather than
        // path strings.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {//第三方作为相册
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            Intent intent = new Intent(mContext, VideoEditActivity.class);
            intent.putParcelableArrayListExtra("pathList", (ArrayList<? extends Parcelable>) selectList);
            startActivity(intent);
        }
    }

    public class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each page with this id, so a page is matched to its group
            // id rather than its position. It reads the outer group list, whose order matches the
            // fragments list.
            return videoTemplateGroups.get(position).group_id;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
