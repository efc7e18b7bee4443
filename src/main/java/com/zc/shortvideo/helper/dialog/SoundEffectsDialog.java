/*
 * Presents a bottom-anchored panel of sound effects, with one ViewPager page per sound group and a
 * tab strip of group names above it. loadSoundData fills the panel from the local sound cache when
 * the cache has groups; otherwise it sends a network request and also hands the result to the
 * cache. An empty result shows a fixed notice, and a network error shows a retry text the user can
 * tap. Picks in any page are forwarded to the listener set with setOnSoundSelectListener. Closing
 * through the OK button reports onConfirm, and any other dismissal reports onCancel; after either,
 * the current page's selection is cleared. loadSoundData writes to views that customPanel binds,
 * so it must run after the panel is built.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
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
import com.zc.shortvideo.helper.model.SoundGroup;
import com.zc.shortvideo.helper.model.SoundInfo;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.view.SoundEffectsView;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.SoundGroupRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.SoundGroupResponse;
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

public class SoundEffectsDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Read at the moment a sound is picked, so it can be set before or after the pages are built.
     */
    private SoundEffectsView.OnSoundSelectListener onSoundSelectListener;
    private OnConfirmListener onConfirmListener;
    /**
     * Holds the button that triggered the last dismiss. onDismissed reads it to choose between
     * onConfirm and onCancel, then clears it.
     */
    private View view;
    /**
     * Runs parallel to mTitleDataList: index i holds the page and the tab title of the same group.
     */
    private List<SoundEffectsView> soundEffectsViews = new ArrayList<>();

    private ViewPager mViewPager;
    private MagicIndicator magic_indicator;
    private ArrayList<String> mTitleDataList = new ArrayList<>();
    private View ll_content;
    private View ll_loading;
    private TextView tv_empty;
    private ProgressBar loading_progressbar;

    public SoundEffectsDialog(Context context) {
        // The window sits at the bottom, spans the full width and takes its content's height. The
        // cancel settings are left as BaseDialog sets them.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        // On API 21 and above the window lays out behind a transparent status bar. The root view,
        // if it already exists, stops padding itself for system bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // 窗口进入全屏布局模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            // 设置手机状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View contentView = findViewById(R.id.dialog_root_layout);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
    }

    public void setOnSoundSelectListener(SoundEffectsView.OnSoundSelectListener onSoundSelectListener) {
        this.onSoundSelectListener = onSoundSelectListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sound_effects,null);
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
     * Non-empty data shows the pages. Null or empty data shows a notice in the loading area, and
     * the notice is disabled so that tapping it does not retry.
     */
    private void loadDataSucceed(List<SoundGroup> soundGroupList){
        if(soundGroupList != null && soundGroupList.size() > 0) {
            ll_content.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
            initViewPager(soundGroupList);
        }else{
            ll_content.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            loading_progressbar.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setEnabled(false);
            tv_empty.setText("暂无音效，敬请期待");
        }
    }

    public void loadSoundData(){
        // A cached non-empty list is used at once, with no request. Anything else, including an
        // empty cache, goes to the server.
        List<SoundGroup> soundGroupList = SourceCacheManager.getSoundCacheData(mContext);
        if(soundGroupList != null && soundGroupList.size() > 0){
            DLog.d(TAG,"从缓存中加载音效数据");
            loadDataSucceed(soundGroupList);
        }else{
            DLog.d(TAG,"从服务器获取音效数据");
            BaseRequest soundRequest = new SoundGroupRequest.Builder(mContext).build();
            soundRequest.request(new BaseRequest.RequestListener() {
                @Override
                public void onPretreatment(BaseResponse baseResponse) {
                    SoundGroupResponse soundGroupResponse = (SoundGroupResponse) baseResponse;
                    SourceCacheManager.addSoundCache(mContext, soundGroupResponse.getListData());
                }

                @Override
                public void onResponse(BaseResponse response) {
                    SoundGroupResponse soundGroupResponse = (SoundGroupResponse) response;
                    loadDataSucceed(soundGroupResponse.getListData());
                }

                @Override
                public void onError(Exception error) {
                    // Unlike the empty-data case, the notice is enabled here, so tapping tv_empty
                    // retries through onClick.
                    ll_content.setVisibility(View.GONE);
                    ll_loading.setVisibility(View.VISIBLE);
                    loading_progressbar.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setEnabled(true);
                    tv_empty.setText(mContext.getResources().getString(R.string.network_error_retry));
                }
            });
        }
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager(List<SoundGroup> soundGroupList){
        // Both lists are cleared first, so a second load rebuilds the pages instead of appending
        // to them.
        soundEffectsViews.clear();
        mTitleDataList.clear();
        for (SoundGroup soundGroup:soundGroupList) {
            SoundEffectsView soundEffectsView = new SoundEffectsView(mContext);
            soundEffectsView.setOnSoundSelectListener(new SoundEffectsView.OnSoundSelectListener() {
                @Override
                public void onSoundSelect(SoundInfo soundInfo) {
                    if(onSoundSelectListener != null){
                        onSoundSelectListener.onSoundSelect(soundInfo);
                    }
                }
            });
            soundEffectsView.setData(soundGroup);
            soundEffectsViews.add(soundEffectsView);
            mTitleDataList.add(soundGroup.group_name);
        }
        // The adapter is set only after both lists are filled, because it reads their sizes and
        // entries.
        mViewPager.setAdapter(new CustomPageAdapter());
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, the tabs keep their natural widths and scroll, instead of being
        // stretched to fill the strip.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 :mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context,final int index) {
                ColorTransitionPagerImageTitleView simplePagerTitleView = new ColorTransitionPagerImageTitleView(context);
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.tab_normal_color));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.tab_indicator_color));
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps straight to its page with no scroll animation.
                        // Tapping the tab already shown does nothing.
                        if (index != mViewPager.getCurrentItem()) {
                            mViewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The line height of 2 dp, corner radius of 1 dp and x offset of -5 dp are each
                // converted to pixels for the current screen.
                indicator.setLineHeight(DPUtils.dip2px(mContext,2));
                indicator.setRoundRadius(DPUtils.dip2px(mContext,1));
                indicator.setXOffset(DPUtils.dip2px(mContext,-5));
                indicator.setColors(mContext.getResources().getColor(R.color.tab_indicator_color));
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change clears the selection in every page, so no highlighted pick stays
                // on a page the user has left.
                for ( SoundEffectsView soundEffectsView: soundEffectsViews) {
                    soundEffectsView.setSelectPosition(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binds the tab strip to the pager, so scrolling or switching pages moves the tab
        // highlight.
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }


    @Override
    public void onClick(View v) {
        // OK and close both dismiss the panel, and the tapped one is kept in view for onDismissed.
        // tv_empty acts as retry: the spinner returns, the text hides, and the load runs again.
        switch (v.getId()){
            case R.id.iv_ok:
            case R.id.iv_close:
                view = v;
                dismiss();
                break;
            case R.id.tv_empty:
                loading_progressbar.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                loadSoundData();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // A dismissal with no stored view, or one from iv_close, counts as a cancel.
        if(view != null && view.getId() == R.id.iv_ok){
            if(onConfirmListener != null){
                onConfirmListener.onConfirm();
            }
        }else{
            if(onConfirmListener != null){
                onConfirmListener.onCancel();
            }
        }
        // Only the page in view has its selection cleared. The size check keeps get off an empty
        // list, and whenever pages exist the current item is a valid index.
        if(soundEffectsViews != null && soundEffectsViews.size() > 0){
            soundEffectsViews.get(mViewPager.getCurrentItem()).setSelectPosition(-1);
        }
        view = null;
    }

    /**
     * Tells the caller whether the panel closed through the OK button (onConfirm) or in any other
     * way (onCancel).
     */
    public interface OnConfirmListener {
        void onConfirm();
        void onCancel();
    }


    /**
     * Serves the prebuilt pages. Each position returns its stored SoundEffectsView as the page
     * key, so isViewFromObject is an identity check.
     */
    private class CustomPageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return soundEffectsViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SoundEffectsView soundEffectsView = soundEffectsViews.get(position);
            container.addView(soundEffectsView);
            return soundEffectsView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in soundEffectsViews and is added again when its
            // page comes back into range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleDataList.get(position);
        }

    }


}
