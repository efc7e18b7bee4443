/*
 * Hosts a two-part task list: a ViewPager of fragments from TaskFragmentAdapter2 under a
 * MagicIndicator tab strip whose titles are format patterns filled with counts from
 * CreateVideoService's pending and completed lists. initViewAndEvent looks up the pager views,
 * sets up the header through initTitle, then runs initData, which builds the adapter, the
 * navigator and the page listener, selects the starting page and registers a broadcast receiver.
 * The receiver refreshes the tab counts, pulses the second tab, or, on the all-complete action,
 * sets isCancel and jumps to page 1. isCancel is shared between the receiver and the header click
 * handlers and gates leaving the screen, while isFinishGuide turns off the done-hint dialog.
 */
package com.zc.shortvideo.helper.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.TaskFragmentAdapter2;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.HintViewTaskDoneDialog;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.view.ColorTransitionPagerImageTitleView;
import com.zz.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class VideoTaskActivity2 extends BaseFragmentActivity {

    /**
     * Format patterns from R.array.task_titles; index 0 is filled with the pending count and every
     * other index with the completed count.
     */
    private String[] titles;
    private TaskFragmentAdapter2 adapter_fragment;
    private CommonNavigator commonNavigator;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private TextView tv_point;
    /**
     * Tab text shown by the navigator, kept the same length as titles; the same object is passed
     * to the adapter and is cleared and refilled by updateIndicateTitle.
     */
    private List<String> list;
    /**
     * Page to open on, taken from the launching intent.
     */
    private int position;
    private boolean isFinishGuide = false;
    /**
     * Starts equal to isFinishGuide and becomes true on the all-complete broadcast; until then the
     * back icon and the product banner ignore taps.
     */
    private boolean isCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tasknew);

    }

    @Override
    public void initViewAndEvent() {
        indicator = findViewById(R.id.task_indicator);
        viewPager = findViewById(R.id.task_viewpager);
        initTitle();

        initData();
    }

    private void initData() {
        // Falls back to 1 when the extra is absent, so the screen opens on the second tab by
        // default.
        position = getIntent().getIntExtra("position", 1);
        titles = getResources().getStringArray(R.array.task_titles);
        isFinishGuide = ConfigUtils.getBoolean(mContext, "HOME_FIRST_VISIT");
        isCancel = isFinishGuide;
        list = new ArrayList<>();
        // Copies the raw patterns first so the adapter has one entry per title;
        // updateIndicateTitle later replaces them with formatted text.
        for (int i = 0; i < titles.length; i++) {
            String s = titles[i];
            list.add(s);
        }
        adapter_fragment = new TaskFragmentAdapter2(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter_fragment);


        commonNavigator = new CommonNavigator(mContext);
        commonNavigator.notifyDataSetChanged();
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Count comes from titles rather than list, which is fine because list always
                // holds one entry per title.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView titleView = new ColorTransitionPagerImageTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.tab_normal_color));
                titleView.setSelectedColor(getResources().getColor(R.color.tab_indicator_color));
                // Reads the current text from list on each rebuild, which is why
                // updateIndicateTitle ends with notifyDataSetChanged.
                titleView.setText(list.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.getPaint().setFakeBoldText(false);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already shown does nothing; other taps jump
                        // without the scroll animation.
                        if (index != viewPager.getCurrentItem()) {
                            viewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.tab_indicator_color));
                return indicator;
            }
        });
        // Adjust mode spreads the tabs evenly across the strip width instead of letting it scroll.
        commonNavigator.setAdjustMode(true);
        indicator.setNavigator(commonNavigator);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                commonNavigator.notifyDataSetChanged();
                showHintDialog(position);
            }

        });

        // Bound after setNavigator so the strip follows the pager's scroll and selection.
        ViewPagerHelper.bind(indicator, viewPager);

        // When position is not 0 this triggers onPageSelected, so showHintDialog can run during
        // setup, before the titles are formatted on the next line.
        viewPager.setCurrentItem(position);
        // Example: with 2 pending and 5 completed items and two patterns, list becomes
        // format(titles[0], 2) and format(titles[1], 5).
        updateIndicateTitle();

        IntentFilter filter = new IntentFilter(
                "CreateVideoService.changed");
        filter.addAction("ArticleCenterActivity.show");
        filter.addAction("CreateVideoService.complete");
        filter.addAction("CreateVideoService.complete.all");
        // Registered here and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    private void initTitle() {
        ImageView backView = findViewById(R.id.iv_back);
        TextView titleView = findViewById(R.id.tv_activity_title);
        RelativeLayout layout = findViewById(R.id.banner_layout_product_list);
        tv_point = findViewById(R.id.banner_tv_product_point);
        ImageView img_batch = findViewById(R.id.banner_tv_batch);

        layout.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.center_cteate_list));
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        img_batch.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCancel) {
                    onBackPressed();
                }
            }
        });

        img_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the selected state of the batch icon, then hands the new state to the
                // adapter.
                if (img_batch.isSelected()) {
                    img_batch.setSelected(false);
                }else {
                    img_batch.setSelected(true);
                }
                adapter_fragment.showSelectMode(img_batch.isSelected());
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancel) {
                    startActivity(new Intent(mContext, VideoProductActivity.class));
                }
            }
        });
    }

    /**
     * Dispatches on the intent action; the changed and complete actions return early, so only the
     * all-complete and show actions reach the isshow extra.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("CreateVideoService.changed")) {
                    updateIndicateTitle();
                    return;
                } else if (action.equals("CreateVideoService.complete")) {
                    startCompleteAnimate();
                    return;
                } else if (action.equals("CreateVideoService.complete.all")) {
                    isCancel = true;
                    if (viewPager != null) {
                        // Switches to the completed tab once every task has finished.
                        viewPager.setCurrentItem(1);
                    }
                }

                // "show" makes the point badge visible, any other non-empty value hides it, and a
                // missing or empty extra leaves it unchanged.
                String isShow = intent.getStringExtra("isshow");
                analysShowPoint(isShow);
            }

        }
    };

    /**
     * Rebuilds each tab label from its pattern and the current size of the matching service list,
     * then asks the navigator to redraw.
     */
    private void updateIndicateTitle() {
        list.clear();
        for (int i = 0; i < titles.length; i++) {
            String name = "";
            if (i == 0) {
                // Only the first tab counts pending items; every later tab uses the completed
                // count.
                name = String.format(titles[i], CreateVideoService.listVideoInfo.size());
            } else {
                name = String.format(titles[i], CreateVideoService.listVideoInfo_complete.size());
            }
            list.add(name);
        }
        commonNavigator.notifyDataSetChanged();
    }

    //视频编辑完成以后，指示条图标的放大动画
    private void startCompleteAnimate() {
        // Child 1 of the title container is the second tab; it scales 1 to 1.5 to 1 and repeats
        // once, so with 500 ms per run the pulse lasts about one second.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(commonNavigator.getTitleContainer().getChildAt(1), "scaleX", 1f, 1.5f, 1f);
        animatorX.setRepeatCount(1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(commonNavigator.getTitleContainer().getChildAt(1), "scaleY", 1f, 1.5f, 1f);
        animatorY.setRepeatCount(1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    private void analysShowPoint(String isShow) {
        if (!TextUtils.isEmpty(isShow)) {
            if (isShow.equals("show")) {
                tv_point.setVisibility(View.VISIBLE);
            } else {
                tv_point.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on first need and then reused, so the isShowing check can detect a dialog that is
     * already open.
     */
    private HintViewTaskDoneDialog hintViewTaskDoneDialog;

    /**
     * Checks run in order: guide already finished, first page selected, dialog already showing,
     * then no finished tasks; any of them ends the call without showing anything.
     */
    public void showHintDialog(int position) {
        if (isFinishGuide) {
            return;
        }
        if (position == 0) {
            return;
        }
        // Fetched before the dialog is created, so an empty list still leaves a created, unshown
        // dialog behind.
        List<CreateItemInfo> taskDoneList = adapter_fragment.getTaskDoneList();

        if (hintViewTaskDoneDialog == null) {
            hintViewTaskDoneDialog = new HintViewTaskDoneDialog(mContext);
        }
        if (hintViewTaskDoneDialog.isShowing()) {
            return;
        }
        if (taskDoneList == null || taskDoneList.size() == 0) {
            return;
        }

        if (taskDoneList.size() > 1) {
            // showUrl is called once for each finished task that is not an example, in list order.
            for (CreateItemInfo videoCreateInfo : taskDoneList) {
                if (!videoCreateInfo.isExample()) {
                    String url = videoCreateInfo.getComplete_path();
                    hintViewTaskDoneDialog.showUrl(url);
                }
            }
        } else {
            // The single-item case applies the same example filter to the one entry.
            if (!taskDoneList.get(0).isExample()) {
                String url = taskDoneList.get(0).getComplete_path();
                hintViewTaskDoneDialog.showUrl(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a show event on every resume, including returns from screens opened here.
        EventCommitUtils.commitShowEvent(mContext, "展示:任务列表");

    }
}
