/*
 * Hosts a tabbed page: a ViewPager whose NewsFragmentAdapter gets a title string array and one
 * ArticleUrlFragment, plus a MagicIndicator navigator kept in step with the pager. A header button
 * opens the drafts list after a login check. A receiver for the Action broadcast, which
 * Article2VideoDetailActivity sends after saving a draft, shows or hides the drafts badge in the
 * header.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.VideoProductActivity;
import com.zc.shortvideo.helper.adapter.NewsFragmentAdapter;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.fragment.ArticleUrlFragment;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ArticleCenterActivity extends BaseFragmentActivity {

    /**
     * Broadcast action shared with senders. The receiver reads an isshow extra, and the value show
     * reveals the badge.
     */
    public static final String Action = "ArticleCenterActivity.show";
    private ArticleUrlFragment fragment;
    private ViewPager mViewPager;
    private NewsFragmentAdapter adapter;
    private MagicIndicator magicIndicator;
    /**
     * Public fields read from the launching intent; an isClear extra resets both to empty strings.
     */
    public String value, urlPaste;
    /**
     * Drafts badge in the header, toggled only by the broadcast receiver.
     */
    private TextView tv_title_product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_center);
        BannerUtils.setTitle(mActivity, getString(R.string.tools_title_hint),true);
    }

    @Override
    public void initViewAndEvent() {
        // Created before initData, which hands it to the pager adapter.
        fragment = new ArticleUrlFragment();
        magicIndicator = findViewById(R.id.center_tab);
        mViewPager = findViewById(R.id.center_viewpager);
        initTitle();
        initData();
    }

    private void initTitle() {
        RelativeLayout layout_right = findViewById(R.id.banner_layout_product_list);
        tv_title_product = findViewById(R.id.banner_tv_product_point);
        layout_right.setVisibility(View.VISIBLE);
        layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the tap opens the login screen instead, and no click event is
                // logged.
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                startActivity(new Intent(mContext, VideoProductActivity.class));
                EventCommitUtils.commitClickEvent(mContext, "点击：文案中心_草稿箱");
            }
        });
    }

    private void initData() {
        final int position = getIntent().getIntExtra("position", 0);
        boolean isClear = getIntent().getBooleanExtra("isClear", false);
        value = getIntent().getStringExtra("value");
        urlPaste = getIntent().getStringExtra("url");
        if (isClear) {
            value = "";
            urlPaste = "";
        }
        // The length of this array sets both the page count given to the adapter and the tab count
        // below.
        final String[] titles = getResources().getStringArray(R.array.center_function_title);
        adapter = new NewsFragmentAdapter(getSupportFragmentManager(), titles, fragment);
        mViewPager.setAdapter(adapter);
        //设置导航栏
        final CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Tabs mirror titles one to one. A tap jumps to that page without animation, and only when
        // it is not already the current page.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView colorTransitionPagerTitleView = new ColorTransitionPagerImageTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.tab_normal_color));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_indicator_color));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(false);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                // Wrap-content mode sizes the underline to the title's content width.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.tab_indicator_color));
                return indicator;
            }
        });
        // Adjust mode splits the bar width evenly among the tabs.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Rebuilds the navigator's title views on every page change.
                commonNavigator.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Binding forwards pager scroll and selection events to the indicator, so the underline
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        //注册广播
        IntentFilter intentFilter = new IntentFilter(Action);
        // Registered here and unregistered in onDestroy. initData runs once per instance, so the
        // receiver is registered only once.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * An intent without isshow, or with an empty one, leaves the badge unchanged; any other
     * non-empty value than show hides it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String show = intent.getStringExtra("isshow");
                if (!TextUtils.isEmpty(show)) {
                    if (show.equals("show")) {
                        tv_title_product.setVisibility(View.VISIBLE);
                    } else {
                        tv_title_product.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
