/*
 * Shows effect groups as tabbed, swipeable pages in a dialog pinned to the bottom of the screen.
 * loadMVData takes the group list from the local cache or, when the cache is empty, from a server
 * request, and loadDataSucceed turns it into pages. If the list is empty it shows a fixed message,
 * and on a network error it shows a retry text. A selection on any page is passed on to the
 * dialog's own select listener. The OK and close buttons record which view was clicked and
 * dismiss; onDismissed uses that record to call confirm or cancel. It then clears the current
 * page's selection.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.manager.SourceCacheManager;
import com.zc.shortvideo.helper.model.MvEffectsGroup;
import com.zc.shortvideo.helper.model.MvEffectsInfo;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.view.MvEffectsView;
import com.zc.shortvideo.helper.view.MvEffectsView.OnMVSelectListener;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.MVGroupRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.MVGroupResponse;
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

public class MvEffectsDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * The button that started the dismissal, read by onDismissed to choose confirm or cancel. It
	 * is reset to null after each dismissal, so a dismissal not caused by iv_ok or iv_close counts
	 * as cancel.
	 */
	private View view;
	private OnConfirmListener onConfirmListener;
	private ViewPager mViewPager;
	private MagicIndicator magic_indicator;
	private TextView tv_empty;
	private View ll_content;
	private ProgressBar loading_progressbar;
	private View ll_loading;
	private OnMVSelectListener onMVSelectListener;
	/**
	 * One page per effect group, in the same order as mTitleDataList; initViewPager rebuilds both
	 * lists together.
	 */
	private List<MvEffectsView> mvEffectsViews = new ArrayList<>();
	private ArrayList<String> mTitleDataList = new ArrayList<>(); // 标题数据

	public void setOnMVSelectListener(OnMVSelectListener onMVSelectListener) {
		this.onMVSelectListener = onMVSelectListener;
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	public MvEffectsDialog(Context context) {
		super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
		// On API 21 and later the window draws under a transparent status bar instead of being
		// inset below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

			View dialog_root_layout = findViewById(R.id.dialog_root_layout);
			// The root layout may not exist in every layout, hence the null check before turning
			// off system-window fitting.
			if (dialog_root_layout != null) {
				dialog_root_layout.setFitsSystemWindows(false);
			}
		}
	}

	@Override
	protected View customPanel() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_mv_effects, null);

		view.findViewById(R.id.iv_ok).setOnClickListener(this);
		view.findViewById(R.id.iv_close).setOnClickListener(this);

		ll_content = view.findViewById(R.id.ll_content);
		mViewPager = view.findViewById(R.id.viewpager);
		magic_indicator = view.findViewById(R.id.magic_indicator);

		ll_loading = view.findViewById(R.id.ll_loading);
		loading_progressbar = view.findViewById(R.id.loading_progressbar);
		tv_empty = view.findViewById(R.id.tv_empty);
		// tv_empty doubles as a retry button, but it only reacts to taps while enabled; the error
		// path enables it and the empty-data path disables it.
		tv_empty.setOnClickListener(this);

		return view;
	}

	public void loadMVData() {
		// A null or empty cached list falls through to the network request.
		List<MvEffectsGroup> list = SourceCacheManager.getMVCacheData(mContext);
		if (list != null && list.size() > 0) {
			DLog.d(TAG, "从缓存中加载特效数据");
			loadDataSucceed(list);
		} else {
			DLog.d(TAG, "从服务器获取特效数据");
			MVGroupRequest request = new MVGroupRequest.Builder(mContext).build();
			request.request(new BaseRequest.RequestListener() {
				@Override
				public void onPretreatment(BaseResponse baseResponse) {
					final MVGroupResponse response = (MVGroupResponse) baseResponse;
					List<MvEffectsGroup> list = response.getListData();
					// Stores the fetched groups so a later loadMVData call, such as a retry, can
					// take the cache branch.
					SourceCacheManager.addMVCache(mContext, list);
				}

				@Override
				public void onResponse(BaseResponse baseResponse) {
					final MVGroupResponse response = (MVGroupResponse) baseResponse;
					// 获取成功就加载
					List<MvEffectsGroup> list = response.getListData();
					loadDataSucceed(list);
				}

				@Override
				public void onError(Exception e) {
					// Hides the pages and shows the loading area with the spinner off and an
					// enabled retry message.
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
	 * A non-empty list builds the pages; a null or empty list shows a disabled "no effects"
	 * message, so tapping it does not retry.
	 */
	private void loadDataSucceed(List<MvEffectsGroup> list) {
		if (list != null && list.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.GONE);

			initViewPager(list);
		} else {
			ll_content.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			loading_progressbar.setVisibility(View.GONE);

			tv_empty.setVisibility(View.VISIBLE);
			tv_empty.setEnabled(false);
			tv_empty.setText("暂无特效，敬请期待");
		}
	}

	/**
	 * 初始化所有View和绑定viewpager
	 */
	private void initViewPager(List<MvEffectsGroup> list) {
		// Clearing first keeps a repeated load, for example after a retry, from appending
		// duplicate pages and titles.
		mvEffectsViews.clear();
		mTitleDataList.clear();

		for (MvEffectsGroup mvEffectsGroup : list) {
			MvEffectsView effectsView = new MvEffectsView(mContext);
			effectsView.setOnMVSelectListener(new OnMVSelectListener() {
				@Override
				public void onMVSelect(MvEffectsInfo info) {
					// The outer listener is read when a selection happens, so one set after the
					// pages are built still receives it.
					if (onMVSelectListener != null) {
						onMVSelectListener.onMVSelect(info);
					}
				}
			});
			effectsView.setData(mvEffectsGroup);
			mvEffectsViews.add(effectsView);
			mTitleDataList.add(mvEffectsGroup.group_name);
		}
		// The adapter is set only after both lists are filled, because its count and titles are
		// read from them.
		mViewPager.setAdapter(new CustomPageAdapter());

		CommonNavigator commonNavigator = new CommonNavigator(mContext);
		// With adjust mode off, tabs keep their natural width and scroll instead of sharing the
		// width evenly.
		commonNavigator.setAdjustMode(false);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return mTitleDataList == null ? 0 : mTitleDataList.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorTransitionPagerImageTitleView colorTransitionPagerTitleView = new ColorTransitionPagerImageTitleView(
						context);
				colorTransitionPagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.tab_normal_color));
				colorTransitionPagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.tab_indicator_color));
				colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
				colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
				colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Jumps to the tapped tab's page without animation, and does nothing if
						// that page is already shown.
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
				indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
				indicator.setLineHeight(DPUtils.dip2px(mContext, 2f));
				indicator.setRoundRadius(DPUtils.dip2px(mContext, 1f));
				indicator.setXOffset(DPUtils.dip2px(mContext, -5f));
				indicator.setColors(mContext.getResources().getColor(R.color.tab_indicator_color));
				return indicator;
			}
		});
		magic_indicator.setNavigator(commonNavigator);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Ties the indicator to the pager so that swiping moves the tab highlight.
		ViewPagerHelper.bind(magic_indicator, mViewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
			case R.id.iv_ok:
				view = v;
				dismiss();
				break;
			case R.id.tv_empty:
				// Retry: shows the spinner, hides the message and reloads, which checks the cache
				// again before requesting.
				loading_progressbar.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);

				loadMVData();
				break;
		}
	}

	/**
	 * Hands out the prebuilt page views instead of creating new ones; destroyItem only detaches a
	 * view from the pager, and the view stays in mvEffectsViews so it can be re-added later.
	 */
	private class CustomPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mvEffectsViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int i) {
			MvEffectsView videoEffectView = mvEffectsViews.get(i);
			viewGroup.addView(videoEffectView);

			return videoEffectView;
		}

		@Override
		public void destroyItem(ViewGroup viewGroup, int i, Object object) {
			viewGroup.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleDataList.get(position);
		}
	}

	protected void onDismissed() {

		super.onDismissed();
		// Only a dismissal started by iv_ok confirms. A close tap, or any dismissal with no
		// recorded view, cancels.
		if (view != null && view.getId() == R.id.iv_ok) {
			if (this.onConfirmListener != null) {
				onConfirmListener.onConfirm();
			}
		} else {
			if (this.onConfirmListener != null) {
				onConfirmListener.onCancel();
			}
		}

		// 清空当前选中项
		if (mvEffectsViews != null && mvEffectsViews.size() > 0) {
			// Only the visible page's selection is reset to -1; the other pages keep theirs. The
			// non-empty check means initViewPager has run and the current index is within the
			// list.
			MvEffectsView effectsView = mvEffectsViews.get(mViewPager.getCurrentItem());
			effectsView.setSelectPosition(-1);
		}

		view = null;

	}

	/**
	 * Receives the outcome of each dismissal: onConfirm after the OK button, onCancel otherwise.
	 */
	public interface OnConfirmListener {
		public void onConfirm();

		public void onCancel();

	}

}
