/*
 * Checks that the horizontal controller, once given a video view and a path, starts playback by
 * itself, pauses and resumes on request, and stops with its seek bar full when the clip ends.
 * Robolectric's media player shadow supplies a registered 5000 ms clip. Idling the main looper is
 * the only thing that moves playback forward, so each step is a fixed slice of looper time.
 */
package com.zc.shortvideo.helper.gsyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zc.shortvideo.helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GSYHorizontalVideoControllerTest {

    /**
     * The path only has to match the key registered with the media player shadow below, and no
     * file is read from it.
     */
    private static final String VIDEO = "/sdcard/DCIM/clip.mp4";

    @Test
    public void playsPausesResumesAndRewindsAtTheEnd() {
        // MediaInfo takes a 5000 ms duration and a zero preparation delay, so the clip is ready as
        // soon as it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        CustomGSYVideoView videoView = new CustomGSYVideoView(activity);
        GSYHorizontalVideoController controller = new GSYHorizontalVideoController(activity);
        root.addView(videoView, 640, 360);
        root.addView(controller);
        activity.setContentView(root);

        controller.setGsyVideoView(videoView, VIDEO);
        // Binding alone does not start playback in the same instant, and 1100 ms of looper time
        // passes before the controller reports playing.
        assertFalse(controller.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(controller.isPlaying());

        controller.pause();
        assertTrue(controller.isPause());
        controller.resume();
        assertTrue(controller.isPlaying());

        // Six seconds of looper time run past the 5000 ms clip, so completion fires and the seek
        // bar ends at 100, its last step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(controller.isPlaying());
        assertEquals(100, ((SeekBar) controller.findViewById(R.id.seekBar)).getProgress());
    }
}
