/*
 * Bottom-sheet dialog that lets the user pick a music track from groups shown as swipeable pages
 * with a tab bar. loadMusicData gets the group list from SourceCacheManager. When the cache is
 * empty it sends a MusicGroupRequest instead, and the returned data is also written to the cache.
 * It then builds one VideoMusicView page and one tab title per group, or shows an error or empty
 * label. Track picks from any page go to the listener set through setOnMusicSelectListener, and
 * closing through a header button is reported as onConfirm or onCancel in onDismissed.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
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
import com.zc.shortvideo.helper.model.MusicGroup;
import com.zc.shortvideo.helper.model.MusicInfo;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.view.VideoMusicView;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.MusicGroupRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.MusicGroupResponse;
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

public class VideoMusicDialog extends BaseDialog implements View.OnClickListener {
    private View ll_content;
    private View ll_loading;
    private ProgressBar loading_progressbar;
    private TextView tv_empty;
    /**
     * One page view per music group, in the same order as mTitleDataList; the pager adapter and
     * the tab navigator both index into these parallel lists.
     */
    private List<VideoMusicView> videoMusicViews = new ArrayList<>();
    private ViewPager mViewPager;
    private MagicIndicator magic_indicator;
    private ArrayList<String> mTitleDataList = new ArrayList<>();
    /**
     * Button that triggered the dismissal; set in onClick and cleared in onDismissed, and null
     * when the dialog is closed any other way.
     */
    private View view;
    private VideoMusicView.OnMusicSelectListener onMusicSelectListener;
    private OnConfirmListener onConfirmListener;

    public VideoMusicDialog(Context context) {
        // Anchored to the bottom, full screen width and content height. On Lollipop and later the
        // window clears translucent status, lays content out behind the status bar and paints that
        // bar transparent. Turning off fitsSystemWindows on the root stops it padding itself for
        // the bar.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View viewRoot = findViewById(R.id.dialog_root_layout);
            if (viewRoot != null) {
                viewRoot.setFitsSystemWindows(false);
            }
        }
    }

    public void setOnMusicSelectListener(VideoMusicView.OnMusicSelectListener onMusicSelectListener) {
        this.onMusicSelectListener = onMusicSelectListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected View customPanel() {
        // The view fields are only assigned here, so the load and state methods below rely on
        // customPanel having run first.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_music, null);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        ll_content = view.findViewById(R.id.ll_content);
        mViewPager = view.findViewById(R.id.viewpager);
        magic_indicator = view.findViewById(R.id.magic_indicator);
        ll_loading = view.findViewById(R.id.ll_loading);
        loading_progressbar = view.findViewById(R.id.loading_progressbar);
        tv_empty = view.findViewById(R.id.tv_empty);
        tv_empty.setOnClickListener(this);
        return view;
    }

    /**
     * Error state: hides the pages and shows the loading area with the spinner hidden. The label
     * is enabled, so tapping it (see onClick) starts another load.
     */
    private void loadDataError() {
        ll_content.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        loading_progressbar.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        tv_empty.setEnabled(true);
        tv_empty.setText(mContext.getResources().getString(R.string.network_error_retry));
    }

    private void loadDataSucceed(List<MusicGroup> listData) {
        if (listData != null && listData.size() > 0) {
            ll_content.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
            initViewPager(listData);
        } else {
            ll_content.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            loading_progressbar.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setEnabled(false);
            tv_empty.setText("暂无音乐，敬请期待");
        }
    }

    /**
     * Entry point for filling the dialog; a non-empty cached list is shown at once without any
     * network call.
     */
    public void loadMusicData() {
        // 先从缓存中拿，拿不到从服务器请求
        List<MusicGroup> musicData = SourceCacheManager.getMusicCacheData(mContext);
        if (musicData != null && musicData.size() > 0) {
            DLog.d(TAG, "从缓存中加载音乐数据");
            loadDataSucceed(musicData);
        } else {
            DLog.d(TAG, "从服务器获取音乐数据");
            new MusicGroupRequest.Builder(mContext).build().request(new BaseRequest.RequestListener() {
                @Override
                public void onPretreatment(BaseResponse baseResponse) {
                    MusicGroupResponse musicGroupResponse = (MusicGroupResponse) baseResponse;
                    SourceCacheManager.addMusicCache(mContext, musicGroupResponse.getListData());
                }

                @Override
                public void onResponse(BaseResponse baseResponse) {
                    MusicGroupResponse musicGroupResponse = (MusicGroupResponse) baseResponse;
                    loadDataSucceed(musicGroupResponse.getListData());
                }

                @Override
                public void onError(Exception ex) {
                    loadDataError();
                }
            });
        }
    }

    private void initViewPager(List<MusicGroup> data) {
        // Clearing first keeps a retried load from appending a second set of pages and titles.
        videoMusicViews.clear();
        mTitleDataList.clear();
        for (MusicGroup musicGroup : data) {
            VideoMusicView videoMusicView = new VideoMusicView(mContext);
            // The wrapper reads the dialog's listener field at the moment a track is picked, so a
            // listener set after the pages are built still receives the pick.
            videoMusicView.setOnMusicSelectListener(new VideoMusicView.OnMusicSelectListener() {
                @Override
                public void onMusicSelect(MusicInfo info) {
                    if (onMusicSelectListener != null) {
                        onMusicSelectListener.onMusicSelect(info);
                    }
                }
            });
            videoMusicView.setData(musicGroup);
            videoMusicViews.add(videoMusicView);
            mTitleDataList.add(musicGroup.group_name);
        }

        mViewPager.setAdapter(new CustomPageAdapter());

        final CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode off keeps each title at its own width rather than spreading the tabs across
        // the bar.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView colorTransitionPagerImageTitleView = new ColorTransitionPagerImageTitleView(context);
                colorTransitionPagerImageTitleView.setNormalColor(mContext.getResources().getColor(R.color.tab_normal_color));
                colorTransitionPagerImageTitleView.setSelectedColor(mContext.getResources().getColor(R.color.tab_indicator_color));
                colorTransitionPagerImageTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerImageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                TextPaint textPaint = colorTransitionPagerImageTitleView.getPaint();
                textPaint.setFakeBoldText(true);
                colorTransitionPagerImageTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps straight to its page without a scroll animation; a
                        // tap on the current tab does nothing.
                        if (index != mViewPager.getCurrentItem()) {
                            mViewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return colorTransitionPagerImageTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(DPUtils.dip2px(mContext, 2.0f));
                linePagerIndicator.setRoundRadius(DPUtils.dip2px(mContext, 1.0f));
                // A 2dp line with 1dp rounded corners, sized to the title content, shifted by -5dp
                // horizontally and drawn in the selected tab color.
                linePagerIndicator.setXOffset(DPUtils.dip2px(mContext, -5.0f));
                linePagerIndicator.setColors(mContext.getResources().getColor(R.color.tab_indicator_color));
                return linePagerIndicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page, not only the newly shown one, gets setSelectPosition(-1) whenever
                // the visible page changes.
                for (VideoMusicView videoMusicView : videoMusicViews) {
                    videoMusicView.setSelectPosition(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding feeds the pager's scroll and selection events to the tab bar so the indicator
        // follows swipes.
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }

    /**
     * Pages are the prebuilt views in videoMusicViews. instantiateItem attaches the instance for
     * that position and returns it as the page key, which is why isViewFromObject compares by
     * identity. destroyItem only detaches the view, keeping it for reuse.
     */
    private class CustomPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return videoMusicViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            VideoMusicView videoMusicView = videoMusicViews.get(position);
            view.addView(videoMusicView);
            return videoMusicView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleDataList.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.iv_ok:
                // Storing the tapped button before dismiss() lets onDismissed tell confirm from
                // close.
                view = v;
                dismiss();
                break;
            case R.id.tv_empty:
                // Reached only in the error state, since the empty state disables this label; the
                // spinner replaces the label while reloading.
                loading_progressbar.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                loadMusicData();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Only the OK button counts as confirm; the close button and any other dismissal, where
        // view stays null, report onCancel.
        if (view != null && view.getId() == R.id.iv_ok) {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        } else {
            if (onConfirmListener != null) {
                onConfirmListener.onCancel();
            }
        }

        // The pager has pages only after a successful load, hence the size check before indexing
        // with the current item.
        if (videoMusicViews != null && videoMusicViews.size() > 0) {
            videoMusicViews.get(mViewPager.getCurrentItem()).setSelectPosition(-1);
        }
        // Cleared so a later dismissal not caused by a button is not mistaken for the earlier tap.
        view = null;
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
