/*
 * Robolectric tests that drive the account screens end to end against Backend: login by SMS code,
 * a VIP order before and after payment, logout, a WebView page, and clearing the cache from the me
 * tab. Each test builds its activities, fills fields and taps through Finger or performClick. It
 * then pumps the main looper with waitFor until the network answer has been applied. The helpers
 * chain sendCode into signIn so later tests can start logged in. The assertions read the state
 * left in MyApplication, UserCacheUtils and the cache folders.
 */
package com.zc.shortvideo.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.fragment.MeFragment;
import com.zc.shortvideo.helper.model.SettingsInfo;
import com.zc.shortvideo.helper.utils.CacheUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.UserCacheUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Sign-in, VIP purchase, logout, web pages and the cache, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountTest {

    /**
     * Backend must be up before the first request of any test, hence one start for the whole
     * class.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Drives the whole login path. The logged-out header opens LoginActivity, and the code Backend
     * issued for the phone is typed in. Success must then show in four places: the application's
     * user, the cached user, the LOGIN_SUCCEED broadcast and the header text.
     */
    @Test
    public void loginWithIssuedCodeSignsInAndUpdatesTheHeader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One-slot array so the anonymous receiver can record the action; a captured local must be
        // effectively final.
        final String[] received = new String[1];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0] = intent.getAction();
            }
        }, new IntentFilter("LOGIN_SUCCEED"), Context.RECEIVER_NOT_EXPORTED);
        MeFragment me = meFragment();
        // the logged-out header invites a tap to the login
        Finger.layOut(me.requireActivity().getWindow().getDecorView());
        TextView header = me.requireView().findViewById(R.id.tv_name);
        assertEquals("点击登录", header.getText().toString());
        Finger.tap(header);
        // The shadow activity only records the started intent without launching it, so
        // LoginActivity is built separately below.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(me.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = sendCode("13800000001");
        // Backend.smsCode returns the code issued for this phone by sendCode, so the typed code is
        // the right one.
        type(login, R.id.et_code, Backend.smsCode("13800000001"));
        login.findViewById(R.id.btn_login).performClick();
        // Login answers asynchronously; the activity finishing is the sign that the answer arrived
        // and was handled.
        waitFor(login::isFinishing);

        assertTrue(MyApplication.getInstance().getUserInfo().isLogin);
        assertEquals("用户0001", MyApplication.getInstance().getUserInfo().user_name);
        assertEquals("用户0001", UserCacheUtils.getUserInfo(context).user_name);
        assertEquals("LOGIN_SUCCEED", received[0]);
        // The header view fetched before login is read again, so it must update in place without
        // the fragment being rebuilt.
        assertEquals("用户0001", header.getText().toString());
    }

    /**
     * An empty code is checked right after the click, with no waiting. A wrong code needs waitFor
     * for its error toast, and afterwards the screen stays open and the user stays logged out.
     */
    @Test
    public void wrongOrEmptyCodeShowsTheErrorAndStaysLoggedOut() throws Exception {
        LoginActivity login = sendCode("13800000002");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Picks a code that always differs from the issued one: if Backend issued 000000 the test
        // types 111111, otherwise it types 000000.
        String wrong = Backend.smsCode("13800000002").equals("000000") ? "111111" : "000000";
        type(login, R.id.et_code, wrong);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin);
    }

    /**
     * The order must exist and read unpaid while isVip is still false. Only after Backend.pay
     * marks it paid and the screen resumes does the user turn VIP and the status read paid.
     */
    @Test
    public void buyingVipStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        signIn("13800000003");
        ActivityController<NewVipActivity> controller = Robolectric.buildActivity(NewVipActivity.class).setup();
        final NewVipActivity vip = controller.get();
        // Six package rows mean the package list has come back from Backend, so buying can
        // proceed.
        waitFor(() -> ((android.view.ViewGroup) vip.findViewById(R.id.ll_packages)).getChildCount() == 6);
        vip.findViewById(R.id.btn_buy).performClick();
        // Idles the main looper so the pay dialog is showing before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Finger.layOut(pay);
        Finger.tap(pay.findViewById(R.id.btn_pay));
        final TextView status = vip.findViewById(R.id.tv_order_status);
        waitFor(() -> "订单未支付".equals(status.getText().toString()));
        // orderId is read straight from the activity; it is the handle Backend.pay needs next.
        assertNotNull(vip.orderId);
        assertFalse(MyApplication.getInstance().getUserInfo().isVip);

        Backend.pay(vip.orderId);
        // The pause and resume cycle is what the test relies on for the screen to look at the
        // order again.
        controller.pause().resume();
        waitFor(() -> MyApplication.getInstance().getUserInfo().isVip);
        assertEquals("支付成功", status.getText().toString());
    }

    /**
     * Logout is confirmed in a dialog. Afterwards the in-memory user and the cached user are both
     * logged out, and the cached token is the empty string.
     */
    @Test
    public void logoutClearsTheUser() throws Exception {
        signIn("13800000004");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_logout).performClick();
        // Clicking btn_right is what confirms the logout here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(info::isFinishing);
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin);
        assertFalse(UserCacheUtils.getUserInfo(info).isLogin);
        assertEquals("", UserCacheUtils.getToken(info));
    }

    /**
     * Opens WebViewActivity with url and title extras. The shadow WebView records the last loaded
     * URL, since Robolectric renders no page.
     */
    @Test
    public void webViewLoadsTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", Constants.getPrivacyUrl()).putExtra("title", "隐私政策");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(Constants.getPrivacyUrl(), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_activity_title)).getText().toString());
    }

    /**
     * Seeds a 1 KB file in each cache folder, then clears the cache through the me tab's row and
     * its confirm dialog. It waits until CacheUtils counts zero bytes.
     */
    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        for (String dir : new String[]{Constants.DOWNLOAD_PATH, Constants.IMAGECACHE_PATH}) {
            new File(dir).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
                out.write(new byte[1024]);
            }
        }
        // The check is >= because the folders may already hold files, so 2 × 1024 = 2048 bytes is
        // only a floor.
        assertTrue(CacheUtils.getCacheSizeLong() >= 2048);

        // the "clear cache" row of the me tab, scrolled into view and confirmed
        MeFragment me = meFragment();
        ListView rows = me.requireView().findViewById(R.id.lv_settings);
        for (int i = 0; i < rows.getCount(); i++) {
            // setSelection scrolls the matching row into view; a ListView has child views only for
            // the rows on screen.
            if ("清除缓存".equals(((SettingsInfo) rows.getItemAtPosition(i)).name)) rows.setSelection(i);
        }
        // The new selection takes effect on layout, so the child views are read only after this
        // call.
        Finger.layOut(me.requireActivity().getWindow().getDecorView());
        TextView row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            // Searches the laid-out children rather than the adapter, because the tap needs the
            // row's real view; if none matches, the assertNotNull below fails.
            if ("清除缓存".equals(name.getText().toString())) row = name;
        }
        assertNotNull(row);
        Finger.tap(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> CacheUtils.getCacheSizeLong() == 0);
        assertFalse(new File(Constants.DOWNLOAD_PATH, "a.bin").exists());
        assertFalse(new File(Constants.IMAGECACHE_PATH, "a.bin").exists());
    }

    /** MeFragment in a host. */
    private static MeFragment meFragment() {
        MeFragment me = new MeFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so requireView() works as soon as this
        // returns; the bare FragmentActivity uses android.R.id.content as the container.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me;
    }

    /**
     * Returns once the sent toast shows, so by then Backend has issued the code that smsCode
     * reports for this phone.
     */
    private static LoginActivity sendCode(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return login;
    }

    /**
     * Full login for tests that need a signed-in user; it returns after LoginActivity finishes.
     */
    private static void signIn(String phone) throws Exception {
        LoginActivity login = sendCode(phone);
        type(login, R.id.et_code, Backend.smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper (requests answer on it) until the condition holds, at most 15 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 15 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked first, so one that already holds returns without any idling.
        while (!condition.call()) {
            // The timeout message carries the latest toast text to show where the flow stopped.
            assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // Sleeps 20 ms of real time so request threads can answer, then advances the main
            // looper's clock by 100 ms so their posted callbacks run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
