/*
 * Drives three editing screens (cut, reverse and rotate, speed) under Robolectric with a real
 * 4-second clip built by ffmpeg. It checks that each gesture lands on the engine object: the cut
 * range, or the layer's reverse, rotation and speed. It then checks that pressing export neither
 * starts another screen nor finishes the current one. Before every test a user allowed 5 saves
 * with none used is signed in and the clip is rebuilt. screen opens a screen on the clip's path,
 * and composed also waits until that screen's composition manager holds a layer. Private fields
 * are read by reflection because the tests inspect state the screens do not expose.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import static com.zc.shortvideo.helper.activity.videoedit.Tools.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.manager.CompositionManager;
import com.zc.shortvideo.helper.view.ThumbnailView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** The tools that run on the engine, whose licence refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineToolsTest {
    /**
     * A fresh directory per test holds the clip and is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String clip;

    @Before
    public void clip() throws Exception {
        // Must run before the clip and any screen, since signIn also sets up native graphics on
        // the test thread.
        signIn(5, 0);
        // 320x240 at 25 fps for 4 s; video also registers the file's metadata with the shadow
        // retriever and player.
        clip = video(tmp.getRoot(), "clip.mp4", "testsrc2=size=320x240:rate=25", 4);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones; a wrong name throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong T fails only where the caller assigns the result.
        return (T) f.get(o);
    }

    private <T extends Activity> T screen(Class<T> type) throws Exception {
        // The screens read the clip from the "path" extra.
        return open(new Intent(app(), type).putExtra("path", clip));
    }

    @Test
    public void cutTimeHandsTheTrimmedRangeToTheEngine() throws Exception {
        for (int sec = 0; sec < 4; sec++) { // the frames the device's retriever decodes
            // Frames are keyed in microseconds: one bitmap at 0, 1, 2 and 3 s.
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip), sec * 1000000L,
                    Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
        CutTimeActivity activity = screen(CutTimeActivity.class);
        LinearLayout thumbs = activity.findViewById(R.id.video_cut_thumbnails_view_container);
        // The cut screen fills its strip with 10 thumbnails from those frames.
        waitFor(() -> thumbs.getChildCount() == 10);
        // Layout gives the handle view a real width, which the drags below are computed from.
        layOut(activity);
        ThumbnailView handles = activity.findViewById(R.id.video_cut_time_view);
        float w = handles.getWidth();
        float y = handles.getHeight() / 2f;
        // On a 4 s clip a quarter of the width is 1 s, so moving the left handle to w/4 and the
        // right one to 3w/4 should cut 1 s to 3 s.
        drag(handles, 0, y, w / 4, y);
        drag(handles, w, y, w * 3 / 4, y);

        activity.findViewById(R.id.btn_export).performClick();
        VideoOneDo2 engine = field(activity, "videoOneDo2");
        long[] cut = engine.getCutDuration();
        // 40000 µs is one frame at 25 fps.
        assertEquals(1000000, cut[0], 40000);
        assertEquals(3000000, cut[1], 40000);
        // refused: no preview opens, the screen stays
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** Once the clip is a layer, the export reaches the engine, which refuses it. */
    private <T extends Activity> T composed(Class<T> type) throws Exception {
        T activity = screen(type);
        waitFor(() -> {
            try {
                CompositionManager manager = field(activity, "compositionManager");
                return manager != null && manager.getCurrentLayer() != null;
            } catch (Exception e) {
                // waitFor's condition may throw, but wrapping keeps a reflection failure reported
                // as an assertion failure.
                throw new AssertionError(e);
            }
        });
        // A layout after the layer appears gives the strip and player their sizes before any drag.
        layOut(activity);
        return activity;
    }

    /**
     * Drags the frame strip leftwards as a finger would till it goes no further: the player is at
     * the clip's end (short by the 10dp, 52 ms at 192 px a second, the screens' strip starts left
     * of the centre).
     */
    private void dragToEnd(Activity activity) {
        View strip = activity.findViewById(R.id.scroll_view);
        float y = strip.getHeight() / 2f;
        int x;
        do {
            // Each round is a full-width drag to the left; the loop ends on the first drag that
            // leaves scrollX unchanged.
            x = strip.getScrollX();
            drag(strip, strip.getWidth() - 1, y, 0, y);
        } while (strip.getScrollX() != x);
        LSOEditPlayer player = activity.findViewById(R.id.compositionView);
        // The 60000 µs tolerance covers the 52 ms shortfall described above.
        assertEquals(player.getDurationUs(), player.getCurrentTimeUs(), 60000);
    }

    private void exportRefused(Activity activity) {
        // The speed screen confirms with btn_done; the other screens use btn_export.
        activity.findViewById(activity instanceof VideoSpeedActivity ? R.id.btn_done : R.id.btn_export).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reverseAndRotationReachTheLayer() throws Exception {
        ReverseVideoActivity activity = composed(ReverseVideoActivity.class);
        // the bar's total reads the clip's 4 s
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.tv_time_right)).getText().toString());
        RecyclerView operations = activity.findViewById(R.id.rv_operate);
        CompositionManager manager = field(activity, "compositionManager");
        Finger.tap(operations.getChildAt(0).findViewById(R.id.tv_name)); // reverse
        idle();
        LSOLayer layer = manager.getCurrentLayer();
        assertTrue(layer.isVideoReverse());
        Finger.tap(operations.getChildAt(1).findViewById(R.id.tv_name)); // rotate
        // Two taps must leave the layer at 180°.
        Finger.tap(operations.getChildAt(1).findViewById(R.id.tv_name));
        assertEquals(180f, layer.getRotation(), 0.01f);
        dragToEnd(activity);
        exportRefused(activity);
    }

    @Test
    public void speedReachesTheLayer() throws Exception {
        VideoSpeedActivity activity = composed(VideoSpeedActivity.class);
        SeekBar speed = activity.findViewById(R.id.sb_speed);
        speed.setProgress(190);
        // setProgress does not invoke onStopTrackingTouch, so the listener is called directly, as
        // a lifted finger would.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        LSOLayer layer = ((CompositionManager) field(activity, "compositionManager")).getCurrentLayer();
        // Progress 190 must map to a speed of 2.0.
        assertEquals(2.0f, layer.getVideoSpeed(), 0.001f);
        dragToEnd(activity);
        exportRefused(activity);
    }
}
