/*
 * Runs the ad code as it runs on channel toutiao1, with ToutiaoApp writing that channel into the
 * package metadata before the app starts. Before each test it waits for the start-up refresh to
 * store both config timestamps, clears the AdSlotUtils singleton so the next getInstance reads the
 * current settings, and builds a bare Activity for the ad calls. The tests cover the reward-video
 * fallback, slot choice by weight, the in-house BaoBei list and its dialogs, and whether the
 * wake-up banner requests anything. Most results are read back from ShadowLog lines the ad code
 * writes.
 */
package com.zc.shortvideo.helper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.WebViewActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zz.utils.ConfigUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** On channel toutiao1: ad config from the shipped assets, ad services with no ad, in-house list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTest.ToutiaoApp.class)
public class AdsTest {

    /** The app's own start on channel toutiao1 (the manifest says market). */
    public static class ToutiaoApp extends TestApp {
        @Override
        public void onCreate() {
            try { // the SDK holder is process-wide: only this start may set it up
                // Sets sInit back to false, so TTAdManagerHolder sets itself up again in this app
                // instance.
                Field init = TTAdManagerHolder.class.getDeclaredField("sInit");
                init.setAccessible(true);
                init.set(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // The channel must be in the metadata before super.onCreate, which is where the app
            // reads it.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", "toutiao1");
            super.onCreate();
        }
    }

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void configLoaded() throws Exception {
        // the start's refresh reads the shipped asset files, then asks the backend
        waitFor(() -> ConfigUtils.getLong(app, "last_update_ad_config_time") > 0
                && ConfigUtils.getLong(app, "last_update_baobei_time") > 0);
        // Drops the cached slot table, so each test's getInstance reads the settings as they are
        // now.
        Field instance = AdSlotUtils.class.getDeclaredField("mAdSlotUtils");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardUnlockWithoutAdReachesFallback() throws Exception {
        assertEquals("toutiao1", MyApplication.getInstance().getChannel());
        // A one-element array holds the failure message from the callback.
        String[] failure = new String[1];
        AdUnlockUtils.loadRewardVideo(activity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                fail("no ad was shown");
            }

            @Override
            public void onAdLoadFail(String msg) {
                failure[0] = msg;
            }
        });
        waitFor(() -> failure[0] != null);
        assertEquals("广告获取失败", failure[0]);
        // Collects only the log lines that start with "loadFail", one for each network tried.
        String tried = logs("RewardVideoUtils", "loadFail");
        // both networks of the shipped slot table were asked; the toutiao SDK was started
        assertTrue(tried, tried.contains("platform=toutiao|id=0") && tried.contains("platform=gdt|id=1"));
        assertFalse(tried, tried.contains("广告插件加载失败"));
    }

    /** A slot table without its places gives no slot rather than a crash. */
    @Test
    public void slotTableWithoutPlacesGivesNoSlot() {
        // A table with no "places" key: the lookup must give null.
        ConfigUtils.setString(app, "ad_slot_json", "{\"code\":200,\"version\":9,\"adinfo\":{\"ad_display\":true}}");
        assertNull(AdSlotUtils.getInstance(app).getAdSlotUtils("reward_video"));
    }

    @Test
    public void slotPickedByWeight() throws Exception {
        // The toutiao slot has weight 0 and the gdt slot 100, so a weighted pick can only ever
        // land on gdt. Eight draws that all give q1 show this is not chance.
        ConfigUtils.setString(app, "ad_slot_json", "{\"code\":200,\"version\":9,\"places\":{\"reward_video\":["
                + "{\"slot_id\":\"t1\",\"slot_platform\":\"toutiao\",\"slot_weight\":0},"
                + "{\"slot_id\":\"q1\",\"slot_platform\":\"gdt\",\"slot_weight\":100}]}}");
        // The table has no gromore entry, so the gromore lookup is null.
        assertNull(AdSlotUtils.getInstance(app).getGromoreAdSlotUtils("reward_video"));
        int[] failed = new int[1];
        for (int i = 0; i < 8; i++) {
            new RewardVideoUtils(activity).loadRewardVideoAd(false, false, "reward_video", new RewardVideoUtils.OnAdLoadListener() {
                @Override
                public void onAdLoadSucceed(RewardVideoInfo adInfo) {
                    fail("no ad was given");
                }

                @Override
                public void onAdLoadFail(String message) {
                    failed[0]++;
                }
            });
        }
        waitFor(() -> failed[0] == 8);
        // Each load logs one line starting "platform=", so eight loads must give exactly eight
        // such lines.
        List<String> picks = ShadowLog.getLogsForTag("RewardVideoUtils").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("platform=")).collect(Collectors.toList());
        assertEquals(8, picks.size());
        for (String pick : picks) assertEquals("platform=gdt|id=q1", pick);
    }

    @Test
    public void baoBeiListShowsItsItemsAndOpensThem() throws Exception {
        List<BaoBeiAdInfo> list = BaoBeiAdUtils.getList(app);
        assertEquals(2, list.size());

        // The dialog's window has no size under Robolectric until it is measured and laid out by
        // hand at the screen's size. Without that, Finger.tap has no position to hit.
        BaoBeiChaPingDialog.show(activity, list.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        ad.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        ad.layout(0, 0, w, h);
        // Tapping the ad's first child opens WebViewActivity with the item's url and a fixed title
        // as extras.
        Finger.tap(((ViewGroup) ad.findViewById(R.id.content_layout)).getChildAt(0));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(list.get(0).url, page.getStringExtra("url"));
        assertEquals("使用教程", page.getStringExtra("title"));

        // an app that is not installed: the download dialog names it
        BaoBeiAdUtils.click(activity, list.get(1));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof BaoBeiDialog);
        assertEquals("推荐应用", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(list.get(1).desc, ((TextView) download.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void noAdRequestForLoggedInVip() throws Exception {
        // Logged-in VIP: loadBannerAd must write nothing under its tag. The empty prefix matches
        // every line.
        UserInfo vip = new UserInfo();
        vip.isLogin = true;
        vip.isVip = true;
        MyApplication.getInstance().setUserInfo(vip);
        WakeupAdUtils.getInstance(app).loadBannerAd(new FrameLayout(activity));
        assertEquals("", logs("WakeupAdUtils", ""));

        UserInfo user = new UserInfo();
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        // A logged-in user who is not VIP: the wait is for a logged response body, a line starting
        // "{" that contains "list". The first line of the tag must start "loadAd: 3", and only one
        // response may be logged.
        WakeupAdUtils.getInstance(app).loadBannerAd(new FrameLayout(activity));
        waitFor(() -> logs("WakeupAdUtils", "{").contains("\"list\""));
        assertTrue(logs("WakeupAdUtils", "").startsWith("loadAd: 3"));
        assertEquals(1, ShadowLog.getLogsForTag("WakeupAdUtils").stream().filter(l -> l.msg.startsWith("{")).count());
    }

    /**
     * Joins the tag's messages that start with prefix, one per line. It gives "" when none match.
     */
    private static String logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .collect(Collectors.joining("\n"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. The final assert fails with "timed out" if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
