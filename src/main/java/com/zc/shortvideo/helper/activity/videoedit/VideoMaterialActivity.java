/*
 * Shows one tab per video material group fetched from the server, with each page a
 * VideoMaterialFragment for that group. The layout is built in code: a title bar, a MagicIndicator
 * tab strip and a ViewPager. Tabs exist only after the request succeeds, because initTabs runs
 * from the response and reads the groups just added; after a failed request or an error the pager
 * stays empty. The strip and pager are bound together, so a swipe moves the tab highlight and a
 * tab tap moves the pager.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.fragment.VideoMaterialFragment;
import com.zc.shortvideo.helper.model.VideoMaterialGroup;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoMaterialGroupRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoMaterialGroupResponse;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Article → video from video materials (tool type 16): one tab per material group
 * (/video-group-material), each tab a VideoMaterialFragment for that group.
 */
public class VideoMaterialActivity extends BaseFragmentActivity {
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * groups and fragments share indexes: fragment i is built for groups.get(i), and both adapters
     * look them up by position.
     */
    private final List<VideoMaterialGroup> groups = new ArrayList<>();
    private final List<VideoMaterialFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.layout_title_bar, root);
        indicator = new MagicIndicator(this);
        // The strip is 44 dp high, converted to pixels for the current display density.
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics())));
        viewPager = new ViewPager(this);
        // A pager built in code has no id, and FragmentPagerAdapter needs its container's id to
        // attach and find its fragments, so one is generated.
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        BannerUtils.setTitle(mActivity, "文章转视频");
    }

    @Override
    public void initViewAndEvent() {
        new VideoMaterialGroupRequest.Builder(mContext).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {
            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    List<VideoMaterialGroup> list = ((VideoMaterialGroupResponse) response).getListData();
                    // The isFinishing check stops a late response from building fragments for a
                    // closing screen; a null list builds no tabs.
                    if (list != null && !isFinishing()) {
                        groups.addAll(list);
                        initTabs();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void initTabs() {
        for (int i = 0; i < groups.size(); i++) {
            VideoMaterialFragment fragment = new VideoMaterialFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its group, its tab index and initData set to true in its
            // arguments.
            bundle.putSerializable("group", groups.get(i));
            bundle.putInt("groupPosition", i);
            bundle.putBoolean("initData", true);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state; neighbours kept by the pager stay merely started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return groups.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView titleView = new ColorTransitionPagerImageTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.secondary_textcolor));
                titleView.setSelectedColor(getResources().getColor(R.color.zz_color_yellow));
                titleView.setText(groups.get(index).group_name);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the tapped page without a smooth scroll.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line under the tabs, so the selected tab is
                // marked only by its colour.
                return null;
            }
        });
        indicator.setNavigator(navigator);
        // bind feeds the pager's scrolls and page changes to the strip, so the title colours
        // follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
