/*
 * Shows the user's video works in two tabs: the ones stored on the phone and the ones stored on
 * the server. getWebList asks the server for the list with the user's token. In onPretreatment it
 * keeps the server list when the request succeeded, then builds the local list from the cache.
 * That local step drops entries whose file is gone, clears the video token of works not found on
 * the server, and fills in file and media details. onResponse then builds the two fragments with
 * these lists as arguments, plus a tab bar bound to the ViewPager. A failed request shows an error
 * page, and tapping it runs getWebList again.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.fragment.LocalWorksFragment;
import com.zc.shortvideo.helper.fragment.TemplateVideoFragment;
import com.zc.shortvideo.helper.fragment.WebWorksFragment;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.PageUtils;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoWorksListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoWorksListResponse;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 我的作品
 */
public class MyWorksActivity extends BaseFragmentActivity implements PageUtils.OnErrorPageClick{

    /**
     * Stays hidden until initFragment has built the tabs.
     */
    private View ll_content_layout;
    private ProgressBar loading_progressbar;

    /**
     * Each existing entry carries a MediaData with file and media details, built in getLocalList.
     */
    private List<VideoWorksInfo> localVideoWorksInfos;//本地视频列表
    /**
     * Null until a request succeeds. When it is null, every local work's token is cleared.
     */
    private List<VideoWorksInfo> webVideoWorksInfos;//服务器视频列表

    private ViewPager mViewPager;
    /**
     * Index 0 is the local tab and index 1 the cloud tab; titles follow the same order. The
     * adapter and the tab navigator both read these lists.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_works);

        BannerUtils.setTitle(mActivity, R.string.settings_my_works,true);

        // On API 24 and up, a fresh VM policy that detects nothing replaces the current one.
        if(Build.VERSION.SDK_INT>=24) {
            StrictMode.VmPolicy.Builder builder =  new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    public void initViewAndEvent() {
        ll_content_layout = findViewById(R.id.ll_content_layout);
        loading_progressbar = findViewById(R.id.loading_progressbar);

        getWebList();
    }

    /**
     * 获取服务器视频列表
     */
    private void getWebList(){
        loading_progressbar.setVisibility(View.VISIBLE);
        // The request uses the token of the currently stored user.
        new VideoWorksListRequest.Builder(mActivity)
                .setToken(MyApplication.getInstance().getUserInfo().token)
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {
                        // The server list is stored only on success. Otherwise the field keeps its
                        // earlier value, which is null on the first load.
                        if(response.isSuccess()) {
                            VideoWorksListResponse videoWorksResponse = (VideoWorksListResponse) response;
                            webVideoWorksInfos = videoWorksResponse.getListData();
                        }

                        // This must run after the server list is stored, because checkVideoToken
                        // compares each local work against it.
                        localVideoWorksInfos = getLocalList();
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        // By this point both lists have been built in onPretreatment, so the tabs
                        // can be filled.
                        loading_progressbar.setVisibility(View.GONE);
                        initFragment();
                    }

                    @Override
                    public void onError(Exception e) {
                        DLog.e(TAG, e.getMessage());
                        loading_progressbar.setVisibility(View.GONE);
                        // The error page calls onErrorPageClick when tapped, which hides the page
                        // and retries the request.
                        PageUtils.showErrorPage(mActivity,MyWorksActivity.this);
                    }
                });
    }

    /**
     * 获取本地视频作品列表
     */
    private List<VideoWorksInfo> getLocalList(){
        // Each cached entry is checked for its file on disk. Existing files get a token check and
        // a MediaData. Missing ones are removed from the list that is returned.
        List<VideoWorksInfo> localList = VideoCacheUtils.getVideoWorksList(mContext);
        DLog.d(TAG,"getLocalList: " + localList.size());
        if(localList.size()>0){
            for (int i=0;i<localList.size();i++){
                VideoWorksInfo videoWorksInfo = localList.get(i);
                DLog.d(TAG,"path: " + videoWorksInfo.path);

                File file = new File(videoWorksInfo.path);
                if(file.exists()){
                    checkVideoToken(videoWorksInfo);

                    MediaData mediaData = new MediaData();
                    mediaData.name = file.getName();
                    mediaData.path = file.getAbsolutePath();
                    mediaData.lastModified = file.lastModified();
                    mediaData.size = file.length();

                    parseVideoFile(mediaData,videoWorksInfo.path);
                    videoWorksInfo.mediaData = mediaData;
                }else {
                    // After a removal, i steps back so the element that shifts into slot i is not
                    // skipped. Example: for [A, B, C] with B missing, B is removed at i=1, i drops
                    // to 0, and the loop's increment brings it back to 1, where C now sits.
                    localList.remove(i);
                    i--;
                }
            }
        }
        return localList;
    }

    /**
     * Scans the server list for an entry with the same videoToken. If none matches, or the server
     * list is null, the local token is set to an empty string. Example: a local token found
     * nowhere in the server list ends up empty.
     */
    private void checkVideoToken(VideoWorksInfo videoWorksInfo){
        boolean exists = false;
        if(webVideoWorksInfos != null) {
            for (int i = 0; i < webVideoWorksInfos.size(); i++) {
                if (webVideoWorksInfos.get(i).videoToken.equals(videoWorksInfo.videoToken)) {
                    exists = true;
                    break;
                }
            }
        }
        if(!exists){
            videoWorksInfo.videoToken = "";
        }
    }

    /**
     * 解析视频信息
     */
    private void parseVideoFile(MediaData mediaData, String path) {
        // The file is opened read-only through a descriptor. The descriptor and the retriever are
        // both released once parsing finishes, even if it fails.
        try {
            ParcelFileDescriptor retriever = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
            media.setDataSource(retriever.getFileDescriptor());

            // Duration is read only while it is still zero. An empty metadata value leaves it
            // unchanged. Width and height are stored as the strings the retriever returns.
            if(mediaData.duration == 0){
                String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if(!TextUtils.isEmpty(duration)) {
                    mediaData.duration = Long.parseLong(duration);
                }
            }

            mediaData.width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//宽度
            mediaData.height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高度
            } finally {
                media.release();
                retriever.close();
            }
        } catch (IOException e) {
            // An IOException, including a file that cannot be opened, is only printed. The
            // MediaData keeps the name, path, time and size already set by getLocalList.
            e.printStackTrace();
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment(){
        ll_content_layout.setVisibility(View.VISIBLE);

        // Titles are added in the same order as the fragments below, so tab index and page index
        // match.
        titles.add("手机存储");
        titles.add("云端存储");

        Fragment fragment = new LocalWorksFragment();
        Bundle bundle = new Bundle();
        // Each list reaches its fragment as a Serializable argument under "list". If the server
        // request did not succeed, the cloud tab receives null.
        bundle.putSerializable("list",(Serializable)localVideoWorksInfos);
        fragment.setArguments(bundle);
        fragments.add((BaseFragment)fragment);

        Fragment fragment1 = new WebWorksFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("list",(Serializable)webVideoWorksInfos);
        fragment1.setArguments(bundle1);
        fragments.add((BaseFragment)fragment1);

        mViewPager = findViewById(R.id.viewpager);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(adapter);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        final CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the two titles across the full width of the bar.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView simplePagerTitleView = new ColorTransitionPagerImageTitleView(context);

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_normal_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_indicator_color));

                simplePagerTitleView.setText(titles.get(index));
                // The current page's title is drawn at 16sp and the others at 14sp. Sizes are only
                // set when title views are created, so onPageSelected rebuilds them to follow the
                // selection.
                if(index != mViewPager.getCurrentItem()) {
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else {
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }
                simplePagerTitleView.getPaint().setFakeBoldText(true);//加粗

                simplePagerTitleView.setOnClickListener(new View.OnClickListener()      {
                    @Override
                    public void onClick(View view)          {
                        // Tapping a tab jumps straight to its page without smooth scrolling;
                        // tapping the current tab does nothing.
                        if(index != mViewPager.getCurrentItem()){
                            mViewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The indicator line is as wide as the title text, 4dp tall with a 2dp corner
                // radius.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);//与title内容等宽
                indicator.setLineHeight(DPUtils.dip2px(mContext,4));
                indicator.setRoundRadius(DPUtils.dip2px(mContext,2));
                indicator.setColors(getResources().getColor(R.color.tab_indicator_color));

                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                BaseFragment fg = fragments.get(position);
                if(fg instanceof TemplateVideoFragment){
                    ((TemplateVideoFragment)fg).initData();
                }
                // Rebuilds the title views so the larger text size moves to the newly selected
                // tab.
                commonNavigator.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // Keeps the indicator's position and scrolling in step with the pager.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onErrorPageClick() {
        PageUtils.hideErrorPage(mActivity);
        getWebList();
    }

    /**
     * Serves the activity's fragment list in order, so the page count equals the number of
     * fragments.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<BaseFragment> list){
            super(fm);
            fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to tag its fragments, so each page's id follows
            // its title text rather than its position.
            return titles.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
