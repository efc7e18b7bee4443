/*
 * Writes a splash slot table naming gromore, toutiao and gdt into settings, starts
 * TTAdManagerHolder and then SplashActivity. None of the networks answers with an ad. The test
 * runs the main looper until the splash starts an activity, and expects HomeActivity, a finishing
 * splash and a splash container that never held a view. forgetSlots clears the AdSlotUtils
 * singleton before and after, so the table written here is the one read.
 */
package com.zc.shortvideo.helper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.HomeActivity;
import com.zc.shortvideo.helper.activity.SplashActivity;
import com.zz.utils.ConfigUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Splash slots on all three ad networks: none has an ad (the networks' stand-ins answer "no ad"),
 * the chain tries each and falls back to the home screen, showing nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SplashNoAdTest {

    /** The slot table is a process-wide singleton: each test reads its own settings. */
    @After
    public void forgetSlots() throws Exception {
        Field instance = AdSlotUtils.class.getDeclaredField("mAdSlotUtils");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void everyNetworkWithoutAdLeadsHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the privacy flag in settings before SplashActivity starts.
        ConfigUtils.setBoolean(context, "privacy_agreed", true);
        ConfigUtils.setString(context, "ad_slot_json", "{\"code\":200,\"version\":1,\"adinfo\":{\"ad_display\":true},"
                + "\"places\":{\"splash\":[{\"slot_id\":\"g1\",\"slot_platform\":\"gromore\",\"slot_weight\":100},"
                + "{\"slot_id\":\"t1\",\"slot_platform\":\"toutiao\",\"slot_weight\":50},"
                + "{\"slot_id\":\"q1\",\"slot_platform\":\"gdt\",\"slot_weight\":100}]}}");
        // Clears any table cached earlier in this process, so the table just written is read.
        forgetSlots();
        TTAdManagerHolder.init(context, true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(0, container.getChildCount());
        Intent next = null;
        // At most ten looper passes, stopping at the first activity the splash starts.
        for (int i = 0; i < 10 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Checked again after the fallback: no ad view was added at any point.
        assertEquals(0, container.getChildCount());
    }
}
