/*
 * Lets the user pick an article-video template from pages loaded per template group, then returns
 * the pick to the caller. The "确定" handler is set before the group request, so pressing it before
 * the groups arrive finishes with no result. Every page gets the caller's "info", and the shape of
 * the result depends on whether that extra was sent. The caller also gets its own "position" back,
 * plus the page that was shown.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.fragment.VideoModelFragment;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.ModelGroupInfo;
import com.zc.shortvideo.helper.model.VideoTemplateGroup;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoTemplateGroupRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoTemplateGroupResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Template picker for article videos: one VideoModelFragment page per template group
 * (new-template-group-list). Extras "page", "position", "info" (CreateItemInfo with the current
 * selection); "确定" answers "info" (that item's selection, or without it the first picked
 * template as ModelGroupInfo.ListDTO.ItemsDTO), "position" and "page" (the group page).
 */
public class VideoModeActivity extends BaseFragmentActivity {
    private final List<VideoTemplateGroup> groups = new ArrayList<>();
    private final List<VideoModelFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_mode);
        BannerUtils.setTitle(mActivity, getString(R.string.video_mode_title), true);
    }

    @Override
    public void initViewAndEvent() {
        viewPager = findViewById(R.id.video_mode_viewpager);
        findViewById(R.id.video_mode_tv_ok).setOnClickListener(v -> {
            // With no pages, the screen closes without setResult, so the caller sees a cancelled
            // result.
            if (fragments.isEmpty()) {
                finish();
                return;
            }
            int page = viewPager.getCurrentItem();
            // The current page decides whose selection is used; selections on other pages are not
            // read.
            CreateItemInfo select = fragments.get(page).getModeSelect();
            // the detail screen passes its item and takes the selection back; the editor takes
            // the first picked template
            Serializable answer = select;
            if (!getIntent().hasExtra("info")) {
                // Without "info", the first picked ArticleTemplateInfo becomes an ItemsDTO through
                // a JSON round trip, which copies only fields whose names match in both types;
                // with nothing picked, an empty ItemsDTO is returned.
                List<ArticleTemplateInfo> picked = select.getTemplateSelect();
                answer = picked.isEmpty() ? new ModelGroupInfo.ListDTO.ItemsDTO()
                        : JSON.parseObject(JSON.toJSONString(picked.get(0)), ModelGroupInfo.ListDTO.ItemsDTO.class);
            }
            setResult(RESULT_OK, new Intent().putExtra("info", answer)
                    .putExtra("position", getIntent().getIntExtra("position", 0))
                    .putExtra("page", page));
            finish();
        });
        new VideoTemplateGroupRequest.Builder(mContext).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {
            }

            @Override
            public void onResponse(BaseResponse response) {
                // Only a successful response carrying a list builds pages; otherwise the pager
                // stays empty.
                if (response.isSuccess() && ((VideoTemplateGroupResponse) response).getListData() != null) {
                    groups.addAll(((VideoTemplateGroupResponse) response).getListData());
                    showGroups();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void showGroups() {
        // Read once here, and every fragment gets this same value in its arguments (null when the
        // caller sent no "info").
        CreateItemInfo info = (CreateItemInfo) getIntent().getSerializableExtra("info");
        for (VideoTemplateGroup group : groups) {
            VideoModelFragment fragment = new VideoModelFragment();
            Bundle bundle = new Bundle();
            // Pages are keyed by group_id, while their titles come from group_name through
            // getPageTitle.
            bundle.putInt("group_id", group.group_id);
            bundle.putSerializable("info", info);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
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

            @Override
            public CharSequence getPageTitle(int position) {
                return groups.get(position).group_name;
            }
        });
        // Opens at the requested page, capped at the last one: "page" 5 with 3 groups opens page
        // 2, without a smooth scroll.
        viewPager.setCurrentItem(Math.min(getIntent().getIntExtra("page", 0), fragments.size() - 1), false);
    }
}
