/*
 * Builds the home screen: a looping background video, a banner filled from a network request,
 * login-gated shortcut buttons, and a three-page pager whose pages share one refresh layout.
 * onCreateView inflates the layout once and runs initView once. initView wires the widgets, then
 * builds the pager, the guide dialog and the batch dialog, in that order, because the guide dialog
 * hooks into the batch page created by initViewpager. Pull-to-refresh and load-more go to
 * whichever page is current, and clearBatchSelectStatus resets that page's selection before the
 * user leaves it. A broadcast receiver registered in initView toggles a badge, and onPause and
 * onResume save and restore the video position.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.HomeActivity;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.VideoProductActivity;
import com.zc.shortvideo.helper.activity.VideoTaskActivity2;
import com.zc.shortvideo.helper.activity.WebViewActivity;
import com.zc.shortvideo.helper.activity.videoedit.ArticleCenterActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.dialog.BatchChooseCreateDialog;
import com.zc.shortvideo.helper.dialog.GuideHomeDialog;
import com.zc.shortvideo.helper.dialog.PasteURLDialog;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.BannerInfo;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.GlideBannerImageLoader;
import com.zc.shortvideo.helper.utils.MainHelperUtils;
import com.zc.shortvideo.helper.utils.PageUtils;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zc.shortvideo.helper.view.NoScrollerViewPage;
import com.zc.shortvideo.helper.web.request.BannerListRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.BannerListResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.utils.ActivityUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HomeFragmentNew extends BaseFragment implements PageUtils.OnErrorPageClick {
    /**
     * Preference key read by showGuideDialog and onResume; while it reads true the guide dialog is
     * skipped and the clipboard check runs on resume.
     */
    public static final String isFistUsed = "HOME_FIRST_VISIT";
    private Banner home_banner;
    private View view;
    private VideoView videoView;
    private TextView tv_product_point;
    private ProgressBar loading_progressbar;
    private RelativeLayout layout_product;
    private ImageView img_to_task;
    private LinearLayout layout_paste_url;
    private PasteURLDialog pasteURLDialog;
    /**
     * The same list backs the pager adapter, the indicator count and the refresh routing, so list
     * index equals pager position: 0 batch, 1 news, 2 template.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private SmartRefreshLayout refresh_layout;
    private NewsMainFragment newsMainFragment;
    private GuideHomeDialog hintViewDialog;
    private NoScrollerViewPage mViewPager;
    private List<BannerInfo> bannerInfos;
    /**
     * Set at the start of initView, so a later onCreateView that reuses the retained view does not
     * wire listeners or register the receiver a second time.
     */
    private boolean init = false;
    private BatchChannelFragment batchChannelFragment;
    private BatchChooseCreateDialog chooseCreateDialog;
    /**
     * One title per page, in the order of fragments; getTitleView indexes it by page position, so
     * both lists must keep the same size and order.
     */
    private List<String> titles = Arrays.asList("批量视频", "精选内容", "拍同款");

    public HomeFragmentNew() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the fragment's view is created
        // again, so its state survives.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_new, container, false);
        }
        // A reused view may still be attached to its previous parent, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        if (!init) {
            initView();
        }
        return view;
    }

    /**
     * An empty list dismisses the dialog and any other list shows it; setData runs in both cases,
     * so an empty call also clears its contents. It must only be called after initView has created
     * chooseCreateDialog.
     */
    public void showBatchDialog(ArrayList<ArticleInfo2> articleInfo2ArrayList) {
        if (articleInfo2ArrayList.size() == 0) {
            chooseCreateDialog.dismiss();
        } else {
            chooseCreateDialog.show();
        }
        chooseCreateDialog.setData(articleInfo2ArrayList);
    }

    public BatchChooseCreateDialog getChooseCreateDialog() {
        return chooseCreateDialog;
    }

    /**
     * Looks up the widgets and attaches their listeners, then builds the pager, the guide dialog
     * and the batch dialog.
     */
    private void initView() {
        init = true;
        refresh_layout = view.findViewById(R.id.refresh_layout);
        layout_paste_url = view.findViewById(R.id.home_layout_paste_url);
        videoView = view.findViewById(R.id.home_videoView);
        // Both start disabled because page 0 is shown first; onPageSelected turns them on for
        // pages 1 and 2 and off again for page 0.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                DLog.d(TAG, "onRefresh");
                // Returns early if the pager is not built or has no pages, since the current item
                // is used as an index into fragments.
                if (mViewPager == null || fragments.size() <= 0)
                    return;
                // Only the template and news pages are handled; the batch page at position 0
                // matches neither branch, so nothing happens for it.
                BaseFragment baseFragment = fragments.get(mViewPager.getCurrentItem());
                if (baseFragment instanceof TemplateMainFragment) {
                    ((TemplateMainFragment) baseFragment).refreshDate();
                } else if (baseFragment instanceof NewsMainFragment) {
                    ((NewsMainFragment) baseFragment).refreshDate();
                }
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                DLog.d(TAG, "onLoadMore");
                if (mViewPager == null || fragments.size() <= 0)
                    return;
                // Same routing as onRefresh, but calls loadMoreData on the current page.
                BaseFragment baseFragment = fragments.get(mViewPager.getCurrentItem());
                if (baseFragment instanceof TemplateMainFragment) {
                    ((TemplateMainFragment) baseFragment).loadMoreData();
                } else if (baseFragment instanceof NewsMainFragment) {
                    ((NewsMainFragment) baseFragment).loadMoreData();
                }
            }
        });
        // The outline APIs exist from API 21 on; a null provider gives the app bar no outline,
        // while the collapsing toolbar uses its plain bounds.
        if (Build.VERSION.SDK_INT >= 21) {
            AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
            appBarLayout.setOutlineProvider(null);
            CollapsingToolbarLayout collapsing_toolbar = view.findViewById(R.id.collapsingToolbarLayout);
            collapsing_toolbar.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        loading_progressbar = view.findViewById(R.id.loading_progressbar);
        home_banner = view.findViewById(R.id.home_banner);
        home_banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes bannerInfos, which works because initBannerView
                // builds the image list from the same list in the same order.
                BannerInfo bannerInfo = bannerInfos.get(position);
                if (!TextUtils.isEmpty(bannerInfo.url)) {
                    // Any URL starting with "http", including https ones, opens in WebViewActivity
                    // with the banner title; every other non-empty value goes to
                    // MainHelperUtils.parseUri, and an empty URL does nothing.
                    if (bannerInfo.url.startsWith("http")) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", bannerInfo.url);
                        intent.putExtra("title", bannerInfo.title);
                        startActivity(intent);
                    } else {
                        MainHelperUtils.parseUri(mActivity, bannerInfo.url);
                    }
                }
            }
        });
        // Shows any banner data already held (nothing on first run, when the list is null);
        // getBannerList calls initBannerView again when its response arrives.
        initBannerView();
        getBannerList();
        View home_tv_more = view.findViewById(R.id.home_tv_more);
        home_tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity is cast to HomeActivity, so this fragment only works inside
                // that activity; the click switches it to the section at index 1.
                EventCommitUtils.commitClickEvent(mContext,"点击：主页_更多工具");
                ((HomeActivity) getActivity()).setCurrentFragment(1);
            }
        });
        layout_product = view.findViewById(R.id.home_layout_product_list);
        tv_product_point = view.findViewById(R.id.home_tv_product_point);
        img_to_task = view.findViewById(R.id.home_img_task);
        layout_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login and the action is dropped; they must tap
                // again after logging in.
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                EventCommitUtils.commitClickEvent(mContext,"点击：主页_草稿箱");
                startActivity(new Intent(mContext, VideoProductActivity.class));
            }
        });
        img_to_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                EventCommitUtils.commitClickEvent(mContext,"点击：主页_任务列表");
                startActivity(new Intent(mContext, VideoTaskActivity2.class));
            }
        });
        // Registered on mContext with the action "ArticleCenterActivity.show"; onDestroy
        // unregisters it, and the receiver updates tv_product_point, which is looked up just
        // above.
        IntentFilter intentFilter = new IntentFilter("ArticleCenterActivity.show");
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        layout_paste_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                // Opens the article center at position 1 with "isClear" set, then clears any
                // selection on the current pager page.
                startActivity(new Intent(mContext, ArticleCenterActivity.class).putExtra("isClear", true).putExtra("position", 1));
                clearBatchSelectStatus();
            }
        });
        // The pager must exist before showGuideDialog, which attaches listeners to
        // batchChannelFragment.
        initVideoView();
        initViewpager();
        showGuideDialog();
        // Cancelling the batch dialog clears the selection highlight on the news page's current
        // article list.
        chooseCreateDialog = new BatchChooseCreateDialog(mContext);
        chooseCreateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (newsMainFragment != null) {
                    clearNewsSelect();
                }
            }
        });
    }

    /**
     * Reads the inner pager of the news page and, when its current page is an
     * ArticleDetailFragment with selections, refreshes that list; the dialog is not touched
     * because this runs after it was cancelled.
     */
    private void clearNewsSelect() {
        NewsMainFragment.FragmentAdapter fragmentAdapter = (NewsMainFragment.FragmentAdapter) newsMainFragment.getViewpager().getAdapter();
        if (fragmentAdapter.getCurrentFragment() instanceof ArticleDetailFragment) {
            ArticleDetailFragment articleDetailFragment = (ArticleDetailFragment) fragmentAdapter.getCurrentFragment();
            if (articleDetailFragment.getselectedInfos().size() != 0) {
                articleDetailFragment.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the three pages, the pager and the tab indicator, and switches refresh and load-more
     * on or off per page.
     */
    private void initViewpager() {
        mViewPager = (NoScrollerViewPage) view.findViewById(R.id.viewpager);
        // After recreation the child manager already holds the pages restored by the pager, so
        // those instances are reused instead of creating new, never-attached ones.
        Fragment restoredBatch = findPagerFragment(0);
        Fragment restoredNews = findPagerFragment(1);
        Fragment restoredTemplate = findPagerFragment(2);
        // A restored fragment is reused only if it has the expected type; otherwise a new one is
        // built with refresh_layout.
        batchChannelFragment = restoredBatch instanceof BatchChannelFragment ? (BatchChannelFragment) restoredBatch : new BatchChannelFragment(refresh_layout);
        newsMainFragment = restoredNews instanceof NewsMainFragment ? (NewsMainFragment) restoredNews : new NewsMainFragment(refresh_layout);
        TemplateMainFragment templateMainFragment = restoredTemplate instanceof TemplateMainFragment ? (TemplateMainFragment) restoredTemplate : new TemplateMainFragment(refresh_layout);
        // A restored page was built without the refresh layout, so it is handed on here.
        newsMainFragment.setRefresh_layout(refresh_layout);
        templateMainFragment.setRefresh_layout(refresh_layout);
        // The add order sets each page's position, which has to match the positions passed to
        // findPagerFragment and the order of titles.
        fragments.add(batchChannelFragment);
        fragments.add(newsMainFragment);
        fragments.add(templateMainFragment);
        // The child fragment manager holds the pages, so the tags that findPagerFragment looks up
        // are the ones this adapter assigns.
        mViewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments));
        // A limit of 2 keeps both other pages alive next to the current one, so all three pages
        // stay created while the user switches.
        mViewPager.setOffscreenPageLimit(2);
        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, the titles are laid out at their own widths and scroll instead of
        // sharing the width equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView colorTransitionPagerTitleView = new ColorTransitionPagerImageTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.secondary_textcolor));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.primary_textcolor));
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the current tab does nothing; otherwise the page being left has
                        // its selection cleared first, then the pager jumps without animation.
                        if (index != mViewPager.getCurrentItem()) {
                            clearBatchSelectStatus();
                            mViewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY draws the line at the given width, here 16dp wide and 4dp high with
                // 4dp rounded corners.
                indicator.setLineWidth(DPUtils.dip2px(context, 16));
                indicator.setLineHeight(DPUtils.dip2px(context, 4));
                indicator.setRoundRadius(DPUtils.dip2px(context, 4));
                indicator.setColors(getResources().getColor(R.color.zz_color_yellow));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The navigator rebuilds its title views so they match the newly selected page.
                commonNavigator.notifyDataSetChanged();
                // Only the batch page at position 0 runs without pull-to-refresh and load-more;
                // selecting page 1 or 2 turns both on.
                if (i == 0) {
                    refresh_layout.setEnableRefresh(false);
                    refresh_layout.setEnableLoadMore(false);
                } else {
                    refresh_layout.setEnableRefresh(true);
                    refresh_layout.setEnableLoadMore(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Binding forwards the pager's scroll and selection events to the indicator so the tab
        // line follows the page.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Clears selections on the current pager page only. For the news page it inspects the inner
     * pager's current fragment, and after clearing it passes an empty list to showBatchDialog,
     * which dismisses and empties the dialog.
     */
    public void clearBatchSelectStatus() {
        BaseFragment fragment = fragments.get(mViewPager.getCurrentItem());
        if (fragment instanceof BatchChannelFragment) {
            BatchChannelFragment batchFragment = (BatchChannelFragment) fragment;
            // The clear call is skipped when nothing is selected.
            if (batchFragment.getSelectTags().size() > 0) {
                batchFragment.clearSelectTaps();
            }
        } else if (fragment instanceof NewsMainFragment) {
            NewsMainFragment newsMainFragment = (NewsMainFragment) fragment;
            // Returns if the news page's inner pager does not yet have its FragmentAdapter, since
            // the cast below depends on it.
            if (!(newsMainFragment.getViewpager().getAdapter() instanceof NewsMainFragment.FragmentAdapter)) {
                return;
            }
            NewsMainFragment.FragmentAdapter fragmentAdapter = (NewsMainFragment.FragmentAdapter) newsMainFragment.getViewpager().getAdapter();
            if (fragmentAdapter.getCurrentFragment() instanceof ArticleDetailFragment) {
                ArticleDetailFragment articleDetailFragment = (ArticleDetailFragment) fragmentAdapter.getCurrentFragment();
                if (articleDetailFragment.getselectedInfos().size() != 0) {
                    articleDetailFragment.notifyDataSetChanged();
                    showBatchDialog(new ArrayList<ArticleInfo2>());
                }
            } else if (fragmentAdapter.getCurrentFragment() instanceof NewsDetailFragment) {
                NewsDetailFragment newsDetailFragment = (NewsDetailFragment) fragmentAdapter.getCurrentFragment();
                if (newsDetailFragment.getselectedInfos().size() != 0) {
                    newsDetailFragment.notifyDataSetChanged();
                    showBatchDialog(new ArrayList<ArticleInfo2>());
                }
            }
        }
    }

    /**
     * FragmentPagerAdapter tags each page as "android:switcher:" plus the pager's view id plus ":"
     * plus its item id, which by default is the position; mViewPager must be set before this is
     * called.
     */
    private Fragment findPagerFragment(int position) {
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
    }

    private boolean isFinishHint = false;

    /**
     * Reads the first-visit flag and shows the guide dialog only while it is false; the dialog and
     * its listeners are created once.
     */
    private void showGuideDialog() {
        isFinishHint = ConfigUtils.getBoolean(mContext, isFistUsed);
        if (isFinishHint) {
            return;
        }
        if (hintViewDialog == null) {
            hintViewDialog = new GuideHomeDialog(mContext);
            // When the batch page finishes loading its channels, the dialog gets the list and the
            // page switches to its guide list; dismissing the dialog switches it back to the
            // normal list.
            batchChannelFragment.setOnListLinstener(new BatchChannelFragment.OnChannelListListener() {
                @Override
                public void onLoad(List<ChannelInfo> list) {
                    hintViewDialog.setList(list);
                    batchChannelFragment.showGuideListView();
                }
            });
            hintViewDialog.setOnBatchDismissLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    batchChannelFragment.showNormalListView();
                }
            });
        }
        hintViewDialog.show();
    }

    private void initVideoView() {
        // An android.resource URI for the raw video, built from the package name and resource id
        // so VideoView can play it.
        final Uri parse = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.main_bg);
        videoView.setVideoURI(parse);
        // Setting the URI again and restarting when playback ends makes the video loop; an
        // exception during the restart is printed and looping stops.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    videoView.setVideoURI(parse);
                    videoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.start();
    }

    /**
     * Reads the "isshow" extra: "show" makes the badge visible, any other non-empty value hides
     * it, and a missing or empty value leaves it unchanged.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String isshow = intent.getStringExtra("isshow");
                if (!TextUtils.isEmpty(isshow)) {
                    if (isshow.equals("show")) {
                        tv_product_point.setVisibility(View.VISIBLE);
                    } else {
                        tv_product_point.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Creates the paste dialog once, whose pick opens the article center at position 1 with the
     * URL as "value", then checks the clipboard.
     */
    private void showUrlPasteDialog() {
        if (pasteURLDialog == null) {
            pasteURLDialog = new PasteURLDialog(mContext, new PasteURLDialog.OnSelectString() {
                @Override
                public void onSelect(String url) {
                    Intent intent = new Intent(mContext, ArticleCenterActivity.class).putExtra("position", 1).putExtra("value", url);
                    startActivity(intent);
                }
            });
        }
        // The clipboard read is posted to the decor view's queue, so it runs after the current
        // lifecycle callback returns.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String pasteUrl = ClipBoardUtil.paste();
                if (TextUtils.isEmpty(pasteUrl)) {
                    return;
                }
                // Only clipboard text containing "http" is offered, and never while the dialog is
                // already showing, so repeated resumes do not stack dialogs.
                if (pasteUrl.contains("http") && !pasteURLDialog.isShowing()) {
                    pasteURLDialog.showPasteUlr(pasteUrl);
                }
            }
        });
    }

    /**
     * Requests the banner list; a failed request leaves the banner hidden, because onError does
     * nothing.
     */
    private void getBannerList() {
        //应用商店的渠道包不请求Banner
        if (MyApplication.getInstance().isMarketChannel()) {
            return;
        }
        BannerListRequest request = new BannerListRequest.Builder(mContext).build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse baseResponse) {
            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                BannerListResponse response = (BannerListResponse) baseResponse;
                // The held list is replaced by the response before initBannerView rebuilds the
                // banner; an empty or null list leaves the banner as it was.
                bannerInfos = response.getListData();
                initBannerView();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    private void initBannerView() {
        // The response can arrive after the fragment is detached or its activity is finishing;
        // both cases skip touching the views.
        if (!isAdded()) {
            return;
        }
        if (ActivityUtils.isFinished(mActivity)) {
            return;
        }
        if (bannerInfos == null || bannerInfos.size() <= 0) {
            return;
        }
        home_banner.setVisibility(View.VISIBLE);
        List<Object> imgUrls = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            // A positive local resource id is passed as its string form; otherwise the remote
            // image field is used, so an imageRes of 0 falls back to image.
            if (bannerInfos.get(i).imageRes > 0) {
                imgUrls.add(String.valueOf(bannerInfos.get(i).imageRes));
            } else {
                imgUrls.add(bannerInfos.get(i).image);
            }
        }
        // The banner rotates every 3000 ms with a circle indicator, and GlideBannerImageLoader
        // loads each entry in the list.
        home_banner.setImages(imgUrls)
                .setDelayTime(3000)
                .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setImageLoader(new GlideBannerImageLoader())
                .start();
    }


    @Override
    public void onErrorPageClick() {
        // Hides the error page and shows the progress bar; no request is made here.
        PageUtils.hideErrorPage(view);
        loading_progressbar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.d(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only a successful return from the picture selector is handled; the chosen media are
        // passed to VideoEditActivity as "pathList".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                Intent intent = new Intent(mContext, VideoEditActivity.class);
                intent.putParcelableArrayListExtra("pathList", (ArrayList<? extends Parcelable>) mSelectList);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is re-read only while it is false, so after the first visit is done it stays
        // true without further reads.
        if (!isFinishHint) {
            isFinishHint = ConfigUtils.getBoolean(mContext, isFistUsed);
        }
        // The clipboard check is held back until the first-visit guide is finished.
        if (isFinishHint) {
            showUrlPasteDialog();
        }
        // Playback resumes from the position saved in onPause, which is 0 before any pause, so the
        // video then starts from the beginning.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.seekTo(stopPosition);
            videoView.start();
        }
    }

    /**
     * Playback position in milliseconds, saved in onPause and read in onResume.
     */
    private int stopPosition;

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only if initView ran, and unregistering one that is not
        // registered throws, so the call is wrapped and the error printed.
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the outer page list by reference, so it sees the same three fragments in the same
     * order. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;
        private Fragment currentFragment;

        public PagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager reports as primary, so getCurrentFragment returns the
            // visible page; it is null before the first call.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }

}
