/*
 * Drives the app under Robolectric with native graphics, starting from the launcher intent. On the
 * first start, the agreement dialog's checkbox and button must lead on to HomeActivity. The home
 * screen's tab bar, its first tab's list filled from the backend, the login-guarded entries and
 * the tab switching are then checked. Taps go through Finger so they reach what a user would
 * touch. waitFor turns the main looper while backend answers come in on other threads, and
 * writePng saves the laid-out home screen as a picture.
 */
package com.zc.shortvideo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.activity.HomeActivity;
import com.zc.shortvideo.helper.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app started from its manifest's launcher, as a device starts it (behind the check):
 * agreement dialog, splash, then the home screen with its tabs (target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherLeadsToHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is read from the package manager, as a device's home screen reads
        // it, so the test follows whatever the manifest declares.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity from create through resume until it is visible.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // first start: the agreement, agreed; no splash ad to show, so home opens
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The dialog's window is laid out at the screen size, so Finger finds its views with an
        // area that shows.
        Finger.layOut(agreement.getWindow().getDecorView());
        Finger.tap(agreement.findViewById(R.id.cb_checked));
        // Checks that the tap reached the checkbox itself and not just some other view at that
        // point.
        assertTrue(((CheckBox) agreement.findViewById(R.id.cb_checked)).isChecked());
        Finger.tap(agreement.findViewById(R.id.btn_ok));
        // getNextStartedActivity takes the oldest recorded intent and removes it from the record.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself as it hands over to home.
        assertTrue(splash.isFinishing());
    }

    /**
     * The home screen: the home tab first, its paste bar, drafts entry and the first tab's list
     * laid out in rows (target/home.png); the bar switches tabs.
     */
    @Test
    public void homeShowsItsTabs() throws Exception {
        // The home screen asks the backend for its lists, so the server must be listening first.
        Backend.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs what the activity and its fragments posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabBar = home.findViewById(R.id.home_tab_bar);
        assertEquals(4, tabBar.getChildCount());
        assertTrue(home.findViewById(R.id.home_tab_home).isSelected());
        // Fragments are compared by simple class name, so the test needs no import of their
        // classes.
        assertEquals("HomeFragmentNew", shownTab(home).getClass().getSimpleName());
        RecyclerView channels = home.findViewById(R.id.rv_batch_select);
        // the groups answer first into the adapter's own list, which is told of them only when the
        // channels answer: wait until a layout shows rows; the list has the room to show its first whole
        waitFor(() -> layOut(home) != null && channels.getChildCount() > 0);
        // In the wait above, layOut always returns its root, so the null test only makes a layout
        // run before the rows are counted each round.
        View row = channels.getChildAt(0);
        // The first row must have a height and end within the list's bottom, so it shows whole.
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getBottom() <= channels.getHeight());
        // The picture is taken once rows show, so the list appears in it.
        writePng(home, new File("target/home.png"));

        // a logged-out user's tap on the paste bar or the drafts entry leads to the login
        Finger.tap(((ViewGroup) home.findViewById(R.id.home_layout_paste_url)).getChildAt(0));
        // getNextStartedActivity removed the first intent, so the second check sees only the
        // intent from the drafts tap.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(((ViewGroup) home.findViewById(R.id.home_layout_product_list)).getChildAt(0));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Tapping a tab shows its fragment and hides the rest, and shownTab picks out the one left
        // showing.
        Finger.tap(home.findViewById(R.id.home_tab_me));
        assertEquals("MeFragment", shownTab(home).getClass().getSimpleName());
        Finger.tap(home.findViewById(R.id.home_tab_task));
        assertEquals("TaskFragment", shownTab(home).getClass().getSimpleName());
        assertTrue(home.findViewById(R.id.home_tab_task).isSelected());
    }

    /** setCurrentFragment(1) (the home tab's "more tools") shows the tools tab's tiles. */
    @Test
    public void toolsTabShowsTiles() throws Exception {
        Backend.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 1 selects the tools tab, as the home tab's more-tools link does.
        home.setCurrentFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tools = shownTab(home);
        assertEquals("EditorFragment", tools.getClass().getSimpleName());
        assertTrue(home.findViewById(R.id.home_tab_tools).isSelected());
        RecyclerView tiles = tools.getView().findViewById(R.id.tools_recycle_square);
        // The list creates its child rows only during a layout pass.
        layOut(home);
        // Checks both that the adapter has data and that rows have been laid out to show it.
        assertTrue(tiles.getAdapter().getItemCount() > 0);
        assertTrue(tiles.getChildCount() > 0);
    }

    /**
     * The tab fragments share the home_container id and hidden ones stay added, so the fragment
     * there that is not hidden is the one shown; fragments in other containers fail the id test.
     */
    private static Fragment shownTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getId() == R.id.home_container) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is measured in wall-clock time because the looper's clock is fake and moves
        // only when idleFor moves it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the fake clock 100 ms so delayed posts run, and the short sleep gives
            // other threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        return root;
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View root = layOut(activity);
        // In native graphics mode draw paints real pixels into this ARGB_8888 bitmap, which has
        // the laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target folder when it is missing; the path is relative to the working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress answers false when it could not write the image; the quality of 100 has no
            // effect on PNG, which is lossless.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
