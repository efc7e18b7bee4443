/*
 * Runs a daily lucky-draw wheel of eight coin or gift slots, with a limit on draws and four bonus
 * boxes. The server supplies the draw count and the limit. Each press asks the server to add one
 * draw, then picks a slot from the new count. A coin slot commits the lottery task; a gift slot
 * preloads a video ad. Both paths end in stop, which keeps the wheel spinning for at least 2.5 s
 * and then shows the result. Boxes unlock at 5, 30, 60 and 100 draws, and each pays out only after
 * a reward video is watched to the end. The animing flag keeps the page from closing while a draw
 * or ad is still in progress.
 */
package com.zc.shortvideo.helper.activity.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ads.FullVideoInfo;
import com.zc.shortvideo.helper.ads.FullVideoUtils;
import com.zc.shortvideo.helper.ads.RewardVideoInfo;
import com.zc.shortvideo.helper.ads.RewardVideoUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.base.StatusBarUtil;
import com.zc.shortvideo.helper.dialog.LuckyCoinDialog;
import com.zc.shortvideo.helper.dialog.LuckyEmptyDialog;
import com.zc.shortvideo.helper.dialog.TaskSucceedDialog;
import com.zc.shortvideo.helper.luck.LuckItem;
import com.zc.shortvideo.helper.luck.LuckyMonkeyPanelView;
import com.zc.shortvideo.helper.model.TaskInfo;
import com.zc.shortvideo.helper.task.TaskUtils;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.web.request.AddLotteryCountRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.LotteryCountRequest;
import com.zc.shortvideo.helper.web.response.AddLotteryCountResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.LotteryCountResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.HASH;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 天天抽奖界面
 */
public class LotteryActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mDrawBtn;
    private TextView tv_lucky_count;
    /**
     * Slot positions whose item is a coin (coinIndex) or a gift (giftIndex). They must match the
     * order of items built in initLuckView, because startGame picks from these arrays but then
     * decides by the item's name.
     */
    private int[] coinIndex = {0, 2, 5, 7};
    private int[] giftIndex = {1, 3, 4, 6};
    /**
     * Set false when a box reward video starts and true when it finishes playing; onAdClose
     * commits the box task only if it is true.
     */
    private boolean complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);

        BannerUtils.setTitle(mActivity, "天天抽奖");
        StatusBarUtil.StatusBarDarkMode(mActivity, type);
        setBannerColor(getResources().getColor(R.color.red));
        setNavigationBarColor(-296686);

        // Paired with the unregister in onDestroy; the receiver reloads task info whenever an
        // "UPDATE_TASK_COUNT" broadcast arrives.
        registerTaskBroadcastReceiver();
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    private void registerTaskBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_TASK_COUNT");
        mContext.registerReceiver(taskBroadcastReceiver, intentFilter);
    }

    private ProgressBar lucky_progress;
    private List<LuckItem> luckItems;
    private LuckyMonkeyPanelView luckyPanelView;
    /**
     * Draws used and the daily limit, as reported by the server. Both stay 0 until getLotteryCount
     * answers, so 0 >= 0 makes the draw handler refuse every press until then.
     */
    private int luckyCount = 0;
    private int luckyMax = 0;
    private TaskInfo luckyTaskInfo;
    private TaskInfo boxTaskInfo;
    private FullVideoUtils fullVideoUtils;
    private RewardVideoUtils rewardVideoUtils;
    private RewardVideoUtils boxRewardVideoUtils;
    /**
     * True from the moment a draw request is sent until its dialog or ad has been dealt with;
     * finishPage will not close the page while it is set.
     */
    private boolean animing = false;
    /**
     * Ads preloaded by loadAd and shown by showAdOrCoin. loadAd clears both, so an ad left over
     * from an earlier draw is never shown.
     */
    private FullVideoInfo preFullVideoInfo;
    private RewardVideoInfo preRewardVideoInfo;
    private ImageView iv_box_1;
    private ImageView iv_box_2;
    private ImageView iv_box_3;
    private ImageView iv_box_4;
    private View ll_box;


    @Override
    public void initViewAndEvent() {

        luckyTaskInfo = MyApplication.getInstance().getTaskInfoMaps().get(TaskInfo.task_lottery);
        boxTaskInfo = MyApplication.getInstance().getTaskInfoMaps().get(TaskInfo.task_lottery_box);
        // finish only schedules closing, so the rest of this method still runs.
        if (luckyTaskInfo == null) {
            finish();
        }
        ll_box = findViewById(R.id.ll_box);
        if (boxTaskInfo != null) {
            ll_box.setVisibility(View.VISIBLE);
        } else {
            ll_box.setVisibility(View.GONE);
        }
        luckyPanelView = (LuckyMonkeyPanelView) findViewById(R.id.lucky_panel);
        mDrawBtn = (ImageView) findViewById(R.id.id_draw_btn);
        mDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks draws once the limit is reached, and also before the server counts
                // arrive.
                if (luckyCount >= luckyMax) {
                    return;
                }
                if (!luckyPanelView.isGameRunning()) {
                    // Stays disabled until showAdOrCoin turns it back on after the wheel stops.
                    mDrawBtn.setEnabled(false);
                    // Start time of this draw; stop measures from it to keep the spin at least
                    // 2500 ms long.
                    drawTime = System.currentTimeMillis();
                    luckyPanelView.startGame();
                    startGame();
                }
            }
        });
        // The items are handed to the panel after its first layout pass. The listener removes
        // itself, so initLuckView runs only once.
        luckyPanelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                luckyPanelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initLuckView();
            }
        });


        tv_lucky_count = findViewById(R.id.tv_lucky_count);
        lucky_progress = findViewById(R.id.lucky_progress);

        iv_box_1 = findViewById(R.id.iv_box_1);
        iv_box_2 = findViewById(R.id.iv_box_2);
        iv_box_3 = findViewById(R.id.iv_box_3);
        iv_box_4 = findViewById(R.id.iv_box_4);
        iv_box_1.setOnClickListener(this);
        iv_box_2.setOnClickListener(this);
        iv_box_3.setOnClickListener(this);
        iv_box_4.setOnClickListener(this);
        // Draws the UI from the 0/0 defaults; getLotteryCount refreshes it when the server
        // answers.
        updateProgressBar();
        updateBox();
        getLotteryCount();
    }

    private void getLotteryCount() {
        // On error nothing changes, so the counts stay 0 and drawing stays blocked.
        new LotteryCountRequest.Builder(mActivity).setToken(MyApplication.getInstance().getUserInfo().token).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse baseResponse) {

            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                LotteryCountResponse lotteryCountResponse = (LotteryCountResponse) baseResponse;
                luckyMax = lotteryCountResponse.getMax();
                luckyCount = lotteryCountResponse.getCount();
                updateProgressBar();
                updateBox();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Maps the count onto the bar piece by piece so that the box thresholds land at even steps.
     * Count 5 gives 20, 30 gives 45, 60 gives 71 and 100 gives 101. Between them, 45 gives 46 +
     * 15*25/30 = 46 + 12 = 58 (integer division). The bar's maximum is luckyMax.
     */
    private void updateProgressBar() {
        // Shows the draws left, not the draws used.
        tv_lucky_count.setText(String.valueOf(luckyMax - luckyCount));
        int progress = luckyCount;
        if (luckyCount <= 5) {
            progress = luckyCount * 4;
        } else if (luckyCount <= 30) {
            progress = luckyCount - 5 + 20;
        } else if (luckyCount <= 60) {
            progress = 46 + (luckyCount - 30) * 25 / 30;
        } else {
            progress = 71 + (luckyCount - 60) * 30 / 40;
        }

        lucky_progress.setMax(luckyMax);
        lucky_progress.setProgress(progress);
        if (luckyCount >= luckyMax) {
            mDrawBtn.setEnabled(false);
        } else {
            mDrawBtn.setEnabled(true);
        }
    }

    /**
     * Box i (1 to 4) becomes clickable once luckyCount reaches 5, 30, 60 or 100 and
     * boxTaskInfo.count is below i. Because count is the number of boxes already opened, boxes
     * open in order. Example: 35 draws with count 1 shows box 1 open, enables box 2, and leaves
     * boxes 3 and 4 closed and disabled.
     */
    private void updateBox() {
        iv_box_1.setEnabled(false);
        iv_box_2.setEnabled(false);
        iv_box_3.setEnabled(false);
        iv_box_4.setEnabled(false);

        if (boxTaskInfo != null) {
            if (luckyCount >= 5 && boxTaskInfo.count < 1) {
                iv_box_1.setEnabled(true);
            }
            if (luckyCount >= 30 && boxTaskInfo.count < 2) {
                iv_box_2.setEnabled(true);
            }
            if (luckyCount >= 60 && boxTaskInfo.count < 3) {
                iv_box_3.setEnabled(true);
            }
            if (luckyCount >= 100 && boxTaskInfo.count < 4) {
                iv_box_4.setEnabled(true);
            }

            iv_box_1.setImageResource(boxTaskInfo.count >= 1 ? R.drawable.ic_lottery_extra_open : R.drawable.ic_lottery_extra);
            iv_box_2.setImageResource(boxTaskInfo.count >= 2 ? R.drawable.ic_lottery_extra_open : R.drawable.ic_lottery_extra);
            iv_box_3.setImageResource(boxTaskInfo.count >= 3 ? R.drawable.ic_lottery_extra_open : R.drawable.ic_lottery_extra);
            iv_box_4.setImageResource(boxTaskInfo.count >= 4 ? R.drawable.ic_lottery_extra_open : R.drawable.ic_lottery_extra);
        } else {
            iv_box_1.setImageResource(R.drawable.ic_lottery_extra);
            iv_box_2.setImageResource(R.drawable.ic_lottery_extra);
            iv_box_3.setImageResource(R.drawable.ic_lottery_extra);
            iv_box_4.setImageResource(R.drawable.ic_lottery_extra);
        }
    }

    private void startGame() {
        animing = true;
        // The server adds one draw and returns the new total. The total decides the slot, and
        // every successful path ends by calling stop with that slot.
        new AddLotteryCountRequest.Builder(mActivity).setToken(MyApplication.getInstance().getUserInfo().token).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse baseResponse) {

            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                AddLotteryCountResponse addLotteryCountResponse = (AddLotteryCountResponse) baseResponse;
                luckyCount = addLotteryCountResponse.getData();
                int switchIndex;
                // Once the coin task's count reaches its max, only gift slots are chosen. Before
                // that, an even total picks a random coin slot and an odd one a random gift slot.
                // Example: total 4 gives a slot from {0, 2, 5, 7}.
                if (luckyTaskInfo.count >= luckyTaskInfo.max) {
                    //金币任务次数已满，之后全部为福利
                    switchIndex = giftIndex[new Random().nextInt(giftIndex.length)];
                } else {
                    if (luckyCount % 2 == 0) {
                        switchIndex = coinIndex[new Random().nextInt(coinIndex.length)];
                    } else {
                        switchIndex = giftIndex[new Random().nextInt(giftIndex.length)];
                    }
                }

                // Chooses the path by the item's name, so a slot whose name differs from its index
                // group follows the other path.
                if ("金币".equals(luckItems.get(switchIndex).name)) {
                    submitTask(switchIndex);
                } else {
                    loadAd(switchIndex);
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show(mContext, "网络异常请重试");
                animing = false;
                // On failure the wheel is stopped at slot 0 and only the count display is
                // refreshed; no reward dialog is shown.
                luckyPanelView.setGameListener(new LuckyMonkeyPanelView.LuckyMonkeyAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgressBar();
                            }
                        });
                    }
                });
                luckyPanelView.tryToStop(0);
            }
        });
    }

    private void submitTask(int switchIndex) {
        // The signature is an MD5 of "lucky_" followed by the current time, the next draw number
        // and the user id. luckyCount already holds the server's new total at this point.
        String clickSign = HASH.md5("lucky_" + System.currentTimeMillis() + (luckyCount + 1) + MyApplication.getInstance().getUserInfo().user_id);
        new TaskUtils(mContext).commitTask(TaskInfo.task_lottery, clickSign, 0, new TaskUtils.OnTaskCommitListener() {
            @Override
            public void onTaskCommitSucceed(int taskId, int count) {
                // The count from the commit goes to stop; on failure 0 is passed, which makes
                // showAdOrCoin show the empty dialog.
                stop(switchIndex, count);
            }

            @Override
            public void onTaskCommitFail(int code, String errorMsg) {
                ToastUtils.show(mContext, errorMsg);
                stop(switchIndex, 0);
            }
        });
    }

    /**
     * Loads and plays a reward video for box extraIndex, and commits the box task only if the
     * video played to the end before it closed. If the load fails nothing happens, and the box
     * stays disabled until updateBox runs again.
     */
    private void submitBoxTask(int extraIndex) {
        boxRewardVideoUtils = new RewardVideoUtils(mActivity);
        boxRewardVideoUtils.loadRewardVideoAd(true, false, "reward_video", new RewardVideoUtils.OnAdLoadListener() {
            @Override
            public void onAdLoadSucceed(RewardVideoInfo ad) {
                boxRewardVideoUtils.showVideo(ad, new RewardVideoUtils.OnAdShowListener() {
                    @Override
                    public void onAdShow() {
                        complete = false;
                    }

                    @Override
                    public void onVideoComplete() {
                        complete = true;
                    }

                    @Override
                    public void onAdClose() {
                        if (complete) {
                            // The box number is part of the signature, so opening different boxes
                            // in the same millisecond still gives different signs.
                            String clickSign = HASH.md5("lucky_box_" + System.currentTimeMillis() + extraIndex + MyApplication.getInstance().getUserInfo().user_id);
                            new TaskUtils(mContext).commitTask(TaskInfo.task_lottery_box, clickSign, 0, new TaskUtils.OnTaskCommitListener() {
                                @Override
                                public void onTaskCommitSucceed(int taskId, int count) {
                                    TaskSucceedDialog.showTaskSucceedDialog(mActivity, taskId, count);
                                }

                                @Override
                                public void onTaskCommitFail(int code, String errorMsg) {
                                    ToastUtils.show(mContext, errorMsg);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFail(String msg) {

            }
        });
    }

    /**
     * nextInt(10) < 1 holds only for 0, so about one draw in ten loads a full-screen video and the
     * rest load a reward video. Success and failure both call stop with count 0; only success
     * stores the ad.
     */
    private void loadAd(int switchIndex) {
        preFullVideoInfo = null;
        preRewardVideoInfo = null;
        if (new Random().nextInt(10) < 1) {
            DLog.d(TAG, "加载全屏视频广告");
            fullVideoUtils = FullVideoUtils.getInstance(mContext);
            fullVideoUtils.loadAd("full_video", new FullVideoUtils.OnFullViewLoadListener() {

                @Override
                public void onAdFailed(String msg) {
                    stop(switchIndex, 0);
                }

                @Override
                public void onADLoad(FullVideoInfo ad) {
                    preFullVideoInfo = ad;
                    stop(switchIndex, 0);
                }

            });
        } else {
            DLog.d(TAG, "加载激励视频广告");
            rewardVideoUtils = RewardVideoUtils.loadRewardVideoAd(mActivity, "reward_video", new RewardVideoUtils.OnAdLoadListener() {
                @Override
                public void onAdLoadSucceed(RewardVideoInfo ad) {
                    preRewardVideoInfo = ad;
                    stop(switchIndex, 0);
                }

                @Override
                public void onAdLoadFail(String msg) {
                    stop(switchIndex, 0);
                }
            });
        }
    }

    /**
     * Turns the button back on even when updateProgressBar has just turned it off at the limit;
     * the count check in the click handler still blocks more draws.
     */
    private void showAdOrCoin(int switchIndex, int count) {
        mDrawBtn.setEnabled(true);
        // Coin result: the dialog shows the coins from the task commit, or the empty dialog if
        // that count is 0.
        if ("金币".equals(luckItems.get(switchIndex).name)) {
            if (count > 0) {
                LuckyCoinDialog.showDialog(mActivity, count);
            } else {
                LuckyEmptyDialog.showDialog(mActivity);
            }
            animing = false;

        } else {
            // Gift result: shows whichever ad was preloaded. The full-screen ad clears animing
            // when it closes or completes, and the reward ad clears it when it starts showing.
            // With no ad, the empty dialog is shown.
            if (preFullVideoInfo != null && fullVideoUtils != null) {
                fullVideoUtils.show(mActivity, preFullVideoInfo, new FullVideoUtils.OnFullViewShowListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClose() {
                        animing = false;
                    }

                    @Override
                    public void onVideoComplete() {
                        animing = false;
                    }
                });
            } else if (preRewardVideoInfo != null && rewardVideoUtils != null) {
                rewardVideoUtils.showVideo(preRewardVideoInfo, new RewardVideoUtils.OnAdShowListener() {
                    @Override
                    public void onAdShow() {
                        animing = false;
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }
                });
            } else {
                animing = false;
                LuckyEmptyDialog.showDialog(mActivity);
            }
        }
    }

    /**
     * Builds the eight wheel slots in a fixed order: coin, gift, coin, gift, gift, coin, gift,
     * coin. coinIndex and giftIndex depend on this order.
     */
    private void initLuckView() {

        luckItems = new ArrayList<>();
        LuckItem luckItem = new LuckItem();
        luckItem.name = "金币";
        luckItem.iconRes = R.drawable.ic_lottery_coin;
        luckItems.add(luckItem);

        LuckItem luckItem1 = new LuckItem();
        luckItem1.name = "礼包";
        luckItem1.iconRes = R.drawable.ic_lottery_gift;
        luckItems.add(luckItem1);

        LuckItem luckItem2 = new LuckItem();
        luckItem2.name = "金币";
        luckItem2.iconRes = R.drawable.ic_lottery_coin;
        luckItems.add(luckItem2);

        LuckItem luckItem3 = new LuckItem();
        luckItem3.name = "礼包";
        luckItem3.iconRes = R.drawable.ic_lottery_gift;
        luckItems.add(luckItem3);

        LuckItem luckItem4 = new LuckItem();
        luckItem4.name = "礼包";
        luckItem4.iconRes = R.drawable.ic_lottery_gift;
        luckItems.add(luckItem4);

        LuckItem luckItem5 = new LuckItem();
        luckItem5.name = "金币";
        luckItem5.iconRes = R.drawable.ic_lottery_coin;
        luckItems.add(luckItem5);

        LuckItem luckItem6 = new LuckItem();
        luckItem6.name = "礼包";
        luckItem6.iconRes = R.drawable.ic_lottery_gift;
        luckItems.add(luckItem6);


        LuckItem luckItem7 = new LuckItem();
        luckItem7.name = "金币";
        luckItem7.iconRes = R.drawable.ic_lottery_coin;
        luckItems.add(luckItem7);


        luckyPanelView.setLuckItems(luckItems);
        // Enabling here does not allow a draw by itself, because the click handler still compares
        // luckyCount with luckyMax.
        mDrawBtn.setEnabled(true);
    }


    private long drawTime;

    /**
     * Waits until at least 2500 ms have passed since the press, then tells the panel to stop on
     * switchIndex. When the animation ends, the counts, the boxes and the result are refreshed.
     * Example: a result ready 900 ms after the press waits 1600 ms; one ready after 3000 ms stops
     * at once.
     */
    private void stop(final int switchIndex, final int count) {
        long lastTime = System.currentTimeMillis() - drawTime;
        long delayMillis = 0;
        if (lastTime < 2500) {
            delayMillis = 2500 - lastTime;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                luckyPanelView.setGameListener(new LuckyMonkeyPanelView.LuckyMonkeyAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        // Switched onto the UI thread because the views are changed here, whatever
                        // thread the panel uses to report the end of its animation.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgressBar();
                                updateBox();
                                showAdOrCoin(switchIndex, count);
                            }
                        });
                    }
                });
                luckyPanelView.tryToStop(switchIndex);
            }
        }, delayMillis);

    }

    /**
     * Box clicks repeat the unlock checks from updateBox. They disable the box at once, so a
     * second tap cannot start another video while the first one is loading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishPage();
                break;
            case R.id.iv_box_1:
                if (luckyCount >= 5 && boxTaskInfo.count < 1) {
                    submitBoxTask(1);
                    v.setEnabled(false);
                }
                break;
            case R.id.iv_box_2:
                if (luckyCount >= 30 && boxTaskInfo.count < 2) {
                    submitBoxTask(2);
                    v.setEnabled(false);
                }
                break;
            case R.id.iv_box_3:
                if (luckyCount >= 60 && boxTaskInfo.count < 3) {
                    submitBoxTask(3);
                    v.setEnabled(false);
                }
                break;
            case R.id.iv_box_4:
                if (luckyCount >= 100 && boxTaskInfo.count < 4) {
                    submitBoxTask(4);
                    v.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Back presses and the back icon both come here and do nothing while a draw or ad is in
     * progress.
     */
    private void finishPage() {
        if (animing) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishPage();
    }

    /**
     * Reloads both task entries from the application's map and redraws the progress and the boxes.
     * A null boxTaskInfo makes updateBox show every box closed and disabled.
     */
    BroadcastReceiver taskBroadcastReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            if ("UPDATE_TASK_COUNT".equals(intent.getAction())) {

                luckyTaskInfo = MyApplication.getInstance().getTaskInfoMaps().get(TaskInfo.task_lottery);
                boxTaskInfo = MyApplication.getInstance().getTaskInfoMaps().get(TaskInfo.task_lottery_box);
                updateProgressBar();
                updateBox();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is only printed, so destruction still completes.
        try {
            unregisterReceiver(taskBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
