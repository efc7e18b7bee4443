/*
 * Bottom dialog that shows sticker groups as pages of a ViewPager, with a MagicIndicator title
 * strip bound to it. loadStickerData reads groups from SourceCacheManager and fetches them from
 * the server only when the cache is empty; a fetched list is written back to the cache. Data
 * arrives in loadDataSucceed, which builds one StickerSelectView per group through initViewPager
 * or shows an empty message. A network error shows a retry text that calls loadStickerData again.
 * Each sticker pick is passed to the caller's listener with the group's name in place of the
 * category name, and the album button sends all-null arguments.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.manager.SourceCacheManager;
import com.zc.shortvideo.helper.model.StickerGroup;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.view.StickerSelectView;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.StickerGroupRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.StickerGroupResponse;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;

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
 * 贴纸相关选择对话框
 */
public class StickerSelectDialog extends BaseDialog implements View.OnClickListener {

    /**
     * ll_content holds the pager and indicator; ll_loading holds the progress bar and the empty or
     * error text, and the two are always switched opposite to each other.
     */
    private View ll_content, ll_loading;
    private ProgressBar loading_progressbar;
    private TextView tv_empty;
    /**
     * Prebuilt page views, kept in the same order as mTitleDataList so index i is both the page
     * and its title.
     */
    private List<StickerSelectView> stickerSelectViews = new ArrayList<>();
    private ViewPager mViewPager;
    private MagicIndicator magic_indicator;
    private StickerSelectView.OnImageSelectListener selectListener;
    private ArrayList<String> mTitleDataList = new ArrayList<>();

    /**
     * The listener gets sticker picks and the album request; onClick calls it without a null
     * check.
     */
    public StickerSelectDialog(Context context, StickerSelectView.OnImageSelectListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        selectListener = listener;
        // On API 21 and up the window is drawn behind a transparent status bar, the same as the
        // other bottom dialogs here.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.mContext.getResources().getColor(R.color.transparent));
            View contentView = findViewById(R.id.dialog_root_layout);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        // Only looks up views and wires clicks; no data is loaded here, so the caller must call
        // loadStickerData once the panel exists.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sticker_select, null);
        view.findViewById(R.id.tiv_select_album).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        ll_content = view.findViewById(R.id.ll_content);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        magic_indicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        ll_loading = view.findViewById(R.id.ll_loading);
        loading_progressbar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setOnClickListener(this);
        return view;
    }

    private void loadDataSucceed(List<StickerGroup> list) {
        // A non-empty list swaps the loading area for the pager and builds the pages.
        if (list != null && list.size() > 0) {
            ll_content.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
            initViewPager(list);
        } else {
            ll_content.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            loading_progressbar.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            // Disabled because an empty result is not an error, so tapping the text must not start
            // another request.
            tv_empty.setEnabled(false);
            tv_empty.setText("暂无贴纸，敬请期待");
        }
    }

    public void loadStickerData() {
        // The cache is tried first; a null or empty cache counts as a miss and leads to a network
        // request.
        List<StickerGroup> list = SourceCacheManager.getStickerCacheData(mContext);
        if (list != null && list.size() > 0) {
            DLog.d(TAG, "从缓存中加载贴纸数据");
            loadDataSucceed(list);
        } else {
            DLog.d(TAG, "从服务器获取贴纸数据");
            StickerGroupRequest request = new StickerGroupRequest.Builder(mContext).build();
            request.request(new BaseRequest.RequestListener() {
                @Override
                public void onPretreatment(BaseResponse baseResponse) {
                    StickerGroupResponse response = (StickerGroupResponse) baseResponse;
                    // Stores the fetched list in the cache so the next loadStickerData call is
                    // served from it without a request.
                    SourceCacheManager.addStickerCache(mContext, response.getListData());
                }

                @Override
                public void onResponse(BaseResponse baseResponse) {
                    StickerGroupResponse response = (StickerGroupResponse) baseResponse;
                    // Empty or null server data goes to the same empty-message branch as in
                    // loadDataSucceed.
                    loadDataSucceed(response.getListData());
                }

                @Override
                public void onError(Exception error) {
                    ll_content.setVisibility(View.GONE);
                    ll_loading.setVisibility(View.VISIBLE);
                    loading_progressbar.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    // Unlike the empty case the text stays enabled, so tapping it reaches the
                    // tv_empty branch of onClick and retries.
                    tv_empty.setEnabled(true);
                    tv_empty.setText(mContext.getResources().getString(R.string.network_error_retry));
                }
            });
        }
    }

    private void initViewPager(List<StickerGroup> list) {
        // Both lists are cleared first so a second load rebuilds the pages instead of appending
        // duplicates.
        stickerSelectViews.clear();
        mTitleDataList.clear();
        StickerSelectView stickerSelectView;
        for (final StickerGroup stickerGroup : list) {
            stickerSelectView = new StickerSelectView(mContext);
            // The wrapper drops the categoryName the view reports and passes
            // stickerGroup.group_name, captured per loop pass, so each page reports its own group
            // name.
            stickerSelectView.setOnImageSelectListener(new StickerSelectView.OnImageSelectListener() {
                @Override
                public void onImageSelect(Bitmap bitmap, String categoryName, String imagePath) {
                    if (selectListener != null) {
                        selectListener.onImageSelect(bitmap, stickerGroup.group_name, imagePath);
                    }
                }
            });
            stickerSelectView.setData(stickerGroup);
            stickerSelectViews.add(stickerSelectView);
            mTitleDataList.add(stickerGroup.group_name);
        }
        // A new adapter is set on every rebuild so the pager picks up the refilled
        // stickerSelectViews list.
        mViewPager.setAdapter(new CustomPageAdapter());
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, titles keep their own widths and are not stretched to share the
        // strip equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the shared title list on each call, so it tracks whatever initViewPager
                // last put in it.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView colorTransitionPagerTitleView = new ColorTransitionPagerImageTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.tab_normal_color));
                colorTransitionPagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.tab_indicator_color));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps straight to its page without animation, and does
                        // nothing when that page is already shown.
                        if (index != mViewPager.getCurrentItem()) {
                            mViewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is as wide as the title content, 2dp high with 1dp rounded ends, and
                // moved 5dp by a negative x offset.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(DPUtils.dip2px(mContext, 2));
                indicator.setRoundRadius(DPUtils.dip2px(mContext, 1));
                indicator.setXOffset(DPUtils.dip2px(mContext, -5));
                indicator.setColors(mContext.getResources().getColor(R.color.tab_indicator_color));
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }


            @Override
            public void onPageSelected(int arg0) {

            }
        });
        // Binds the indicator to the pager's scroll and selection so the strip follows swipes.
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tiv_select_album:
                // The album entry reuses onImageSelect with null bitmap, category and path, so the
                // listener must treat all-null arguments as a request to pick from the album.
                selectListener.onImageSelect(null, null, null);
                break;
            case R.id.iv_ok:
                dismiss();
                break;
            case R.id.tv_empty:
                // Retry: the progress bar shows again and the text hides until loadStickerData
                // lands in one of its outcomes.
                loading_progressbar.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                loadStickerData();
                break;
        }
    }

    /**
     * Serves the prebuilt views in stickerSelectViews as pages instead of inflating new ones.
     */
    private class CustomPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return stickerSelectViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is added each time its page is instantiated; destroyItem only
            // removes it from the container, and the list keeps it for later reuse.
            StickerSelectView view = stickerSelectViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives the same titles as the navigator strip, taken from the parallel list.
            return mTitleDataList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so the match is by
            // identity.
            return view == object;
        }

    }
}
