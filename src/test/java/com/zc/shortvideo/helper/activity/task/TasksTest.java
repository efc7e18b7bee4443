/*
 * Exercises the coin screens: sign-in, tasks, lottery, coin history and the exchange market,
 * against the server that Backend.start brings up once for the class. Each test signs in with its
 * own phone number, and the coin totals it asserts assume that user starts with none. Screens are
 * reached through HomeActivity's task tab or built directly. Server state the UI cannot easily
 * reach, such as a second sign-in, extra lottery uses or task submissions, is set up or checked
 * with synchronous requests. Native graphics mode applies to every test in the class.
 */
package com.zc.shortvideo.helper.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.HomeActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.dialog.LuckyCoinDialog;
import com.zc.shortvideo.helper.dialog.LuckyEmptyDialog;
import com.zc.shortvideo.helper.dialog.SignSucceedDialog;
import com.zc.shortvideo.helper.luck.LuckyMonkeyPanelView;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.task.TaskUtils;
import com.zc.shortvideo.helper.utils.UserCacheUtils;
import com.zc.shortvideo.helper.web.request.AddLotteryCountRequest;
import com.zc.shortvideo.helper.web.request.LoginRequest;
import com.zc.shortvideo.helper.web.request.LotteryCountRequest;
import com.zc.shortvideo.helper.web.request.SendSmsRequest;
import com.zc.shortvideo.helper.web.request.SignInRequest;
import com.zc.shortvideo.helper.web.request.SubmitTaskRequest;
import com.zc.shortvideo.helper.web.request.UserInfoRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.LotteryCountResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Sign-in, coin tasks, lottery, coin history and the coin market, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TasksTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void signInAddsTheDaysCoinsOncePerDay() throws Throwable {
        // The first day's "+10" is awaited as the sign that the sign-in days have loaded.
        String token = login("13900003901");
        Activity a = taskScreen();
        RecyclerView days = a.findViewById(R.id.rv_sign_days);
        waitFor(() -> days.getChildCount() > 0
                && "+10".equals(text(days.getChildAt(0), R.id.tv_coin)));

        Finger.layOut(a.getWindow().getDecorView());
        Finger.tap(a.findViewById(R.id.btn_sign));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignSucceedDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no ad to preload: the reward stays shown
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("+10金币", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sign_gold));
        // After signing in, the current and today's coins both show 10, and the sign button is
        // disabled.
        assertEquals("10", text(a.getWindow().getDecorView(), R.id.tv_current_coin));
        assertEquals("10", text(a.getWindow().getDecorView(), R.id.tv_today_coin));
        assertFalse(a.findViewById(R.id.btn_sign).isEnabled());

        // A second sign-in the same day is refused by the server, and the coins stay at 10.
        BaseResponse again = new SignInRequest.Builder(app).setToken(token).build().requestSynch();
        assertFalse(again.isSuccess());
        assertEquals("今日已签到", again.getMsg());
        assertEquals(10, user(token).coin);
    }

    @Test
    public void submittedTaskUpdatesTheCoinCount() throws Throwable {
        login("13900003902");
        Activity a = taskScreen();
        // the video task's button, on its row below the others: no ad to show here
        Finger.layOut(a.getWindow().getDecorView());
        // Tapping the video task tries to show an ad. With none available, the app shows the
        // "视频加载失败" toast.
        Finger.tap(taskRow(a, "看视频领金币").findViewById(R.id.btn_action));
        waitFor(() -> "视频加载失败".equals(ShadowToast.getTextOfLatestToast()));

        // a watched video commits the task, as the ad's completion does
        final int[] reward = {-1};
        // Commits task 104 directly with a per-user key and a coin value of 0. The listener
        // records the gold awarded, and any failure fails the test.
        new TaskUtils(a).commitTask(104, "watched-13900003902", 0, new TaskUtils.OnTaskCommitListener() {
            @Override
            public void onTaskCommitSucceed(int type, int gold) {
                reward[0] = gold;
            }

            @Override
            public void onTaskCommitFail(int type, String msg) {
                fail(msg);
            }
        });
        // The commit awards 50, so the current coins, today's coins and the listener's value all
        // read 50. The task's count in the app map becomes 1, shown on the row as " 1/5" with a
        // leading space.
        waitFor(() -> "50".equals(text(a.getWindow().getDecorView(), R.id.tv_current_coin)));
        assertEquals(50, reward[0]);
        assertEquals("50", text(a.getWindow().getDecorView(), R.id.tv_today_coin));
        assertEquals(1, MyApplication.getInstance().getTaskInfoMaps().get(104).count);
        // The list is laid out again so the row reflects the updated count.
        Finger.layOut(a.getWindow().getDecorView());
        assertEquals(" 1/5", text(taskRow(a, "看视频领金币"), R.id.tv_count));

        // the day's coins, under their label, open the coin history
        Finger.tap(((ViewGroup) a.findViewById(R.id.ll_today)).getChildAt(1));
        assertEquals(IncomeExpensesActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lotterySpendsACountAndLandsOnTheDrawnItem() throws Throwable {
        String token = login("13900003903");
        Activity tasks = taskScreen();
        Finger.layOut(tasks.getWindow().getDecorView());
        // The lottery task's button starts LotteryActivity, which is built from the started
        // intent.
        Finger.tap(taskRow(tasks, "天天抽奖").findViewById(R.id.btn_action));
        Activity lottery = Robolectric.buildActivity(LotteryActivity.class, shadowOf(tasks).getNextStartedActivity())
                .setup().get();
        LuckyMonkeyPanelView panel = lottery.findViewById(R.id.lucky_panel);
        TextView left = lottery.findViewById(R.id.tv_lucky_count);
        // The panel's eight cells and the remaining count of 100 together mark the end of loading.
        waitFor(() -> panel.getChildCount() == 8 && "100".equals(left.getText().toString()));

        // the first spin (odd count) draws a gift; with no ad to show it says "no prize"
        lottery.findViewById(R.id.id_draw_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckyEmptyDialog);
        // The selected cell reads "礼包", and the count drops from 100 to 99.
        assertEquals("礼包", selected(panel));
        assertEquals("99", left.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();

        // the second (even count) draws coins, committed as task 101
        lottery.findViewById(R.id.id_draw_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckyCoinDialog);
        assertEquals("金币", selected(panel));
        assertEquals("+20金币", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_lucky_coin));
        assertEquals("98", left.getText().toString());
        // The server's coins become 20, matching the "+20金币" dialog.
        assertEquals(20, user(token).coin);

        // This loop sends 98 requests, for i from 2 to 99. Added to the two spins, that makes 100
        // uses, so a fresh LotteryActivity shows "0". A draw then does not start the panel, and
        // the server's count stays at 100.
        for (int i = 2; i < 100; i++) {
            assertTrue(new AddLotteryCountRequest.Builder(app).setToken(token).build().requestSynch().isSuccess());
        }
        Activity spent = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView none = spent.findViewById(R.id.tv_lucky_count);
        waitFor(() -> "0".equals(none.getText().toString()));
        spent.findViewById(R.id.id_draw_btn).performClick();
        assertFalse(((LuckyMonkeyPanelView) spent.findViewById(R.id.lucky_panel)).isGameRunning());
        assertEquals(100, ((LotteryCountResponse) new LotteryCountRequest.Builder(app).setToken(token).build()
                .requestSynch()).getCount());
    }

    @Test
    public void coinHistoryListsTheRecords() throws Throwable {
        String token = login("13900003904");
        // Sets up two records before opening the screen: sign-in worth 10 and task 103 worth 30.
        assertTrue(new SignInRequest.Builder(app).setToken(token).build().requestSynch().isSuccess());
        assertTrue(submit(token, 103, "h5-13900003904").isSuccess());

        // the coins on the task screen open their history
        Activity tasks = taskScreen();
        Finger.layOut(tasks.getWindow().getDecorView());
        Finger.tap(tasks.findViewById(R.id.tv_current_coin));
        Intent history = shadowOf(tasks).getNextStartedActivity();
        assertEquals(IncomeExpensesActivity.class.getName(), history.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(IncomeExpensesActivity.class, history).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_gold_record);
        // The later record, task 103, is listed first, ahead of the sign-in.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("浏览活动页", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("+30", text(list.getChildAt(0), R.id.tv_point));
        assertEquals("签到奖励", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("+10", text(list.getChildAt(1), R.id.tv_point));
    }

    @Test
    public void exchangeRefusesTooFewCoinsAndVipForCoins() throws Throwable {
        String token = login("13900003905");
        Activity market = Robolectric.buildActivity(CoinMarketActivity.class).setup().get();
        RecyclerView goods = market.findViewById(R.id.rv_coin_goods);
        waitFor(() -> goods.getChildCount() == 1);
        View exchange = goods.getChildAt(0).findViewById(R.id.btn_action);

        // With 0 coins, exchange shows "金币不足" and the server's coins stay 0.
        Finger.tap(exchange);
        waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user(token).coin);

        // Seven submissions earn 550 in total. At 50 per task 104, as the commit test shows, that
        // is 150, so the four task 102 submissions account for 400. The second exchange shows
        // "暂不支持该兑换", and the user stays at 550 coins without VIP.
        for (int i = 0; i < 4; i++) assertTrue(submit(token, 102, "box-" + i + "-13900003905").isSuccess());
        for (int i = 0; i < 3; i++) assertTrue(submit(token, 104, "video-" + i + "-13900003905").isSuccess());
        Finger.tap(exchange);
        waitFor(() -> "暂不支持该兑换".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(550, user(token).coin);
        assertFalse(user(token).isVip);
    }

    /** The home screen's task tab, reached through its tab bar. */
    private Activity taskScreen() {
        Activity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Finger.layOut(a.getWindow().getDecorView());
        Finger.tap(a.findViewById(R.id.home_tab_task));
        // Waits until the app's task map has been filled before looking at the list.
        waitFor(() -> MyApplication.getInstance().getTaskInfoMaps().size() > 0);
        // the map is the app's, filled by an earlier screen too: the list's own rows are awaited
        ListView list = a.findViewById(R.id.lv_daily_task);
        waitFor(() -> {
            // Lays out again on every poll, because a ListView creates its row views only during
            // layout.
            Finger.layOut(a.getWindow().getDecorView());
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_title) != null;
        });
        return a;
    }

    /** The task list's row that shows the task's title. */
    private static View taskRow(Activity a, String title) {
        ListView list = a.findViewById(R.id.lv_daily_task);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a title view are skipped. Only rows that are laid out are searched, so
            // callers lay out first, and a missing title raises an AssertionError.
            if (row.findViewById(R.id.tv_title) != null && title.equals(text(row, R.id.tv_title))) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private BaseResponse submit(String token, int type, String key) throws Throwable {
        // Passes 0 as the coin value. The coins asserted afterwards are awarded by the server.
        return new SubmitTaskRequest.Builder(app).setTaskType(type).setTaskId(key).setCoin(0).setToken(token)
                .build().requestSynch();
    }

    /** Signs in by SMS through the app's requests and keeps the user as the app does. */
    private String login(String phone) throws Throwable {
        new SendSmsRequest.Builder(app).setPhone(phone).build().requestSynch();
        String token = (String) new LoginRequest.Builder(app).setType(1).setPhone(phone)
                .setCaptcha(Backend.smsCode(phone)).build().requestSynch().getData();
        UserCacheUtils.setToken(app, token);
        UserInfo user = user(token);
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        return token;
    }

    private UserInfo user(String token) throws Throwable {
        return (UserInfo) new UserInfoRequest.Builder(app).setToken(token).build().requestSynch().getData();
    }

    /**
     * Returns the text of the first selected cell, or null when no cell is selected.
     */
    private static String selected(LuckyMonkeyPanelView panel) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i).isSelected()) return ((TextView) panel.getChildAt(i)).getText().toString();
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (and its clock) until the condition holds; requests answer on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass advances the looper clock by 100 ms, so delayed posts such as the panel's
            // animation make progress while other threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
