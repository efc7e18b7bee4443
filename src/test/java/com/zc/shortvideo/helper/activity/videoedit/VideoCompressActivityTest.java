package com.zc.shortvideo.helper.activity.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Compressing a 1280x720 clip at "low" re-encodes it through ffmpeg to a 480-line, lighter video, then previews it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VideoCompressActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lowCompressionScalesDownAndLowersBitrate() throws Exception {
        File in = new File(tmp.getRoot(), "in.mp4");
        assertEquals("", run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=1280x720:rate=25:duration=1",
                "-pix_fmt", "yuv420p", "-b:v", "2M", in.getPath()));
        long bitrate = Long.parseLong(run("ffprobe", "-v", "error", "-show_entries", "format=bit_rate", "-of", "csv=p=0", in.getPath()).trim());
        // what the device's media retriever reports for the clip
        String[][] meta = {{"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280"},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720"},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0"},
                {"" + MediaMetadataRetriever.METADATA_KEY_DURATION, "1000"},
                {"" + MediaMetadataRetriever.METADATA_KEY_BITRATE, "" + bitrate}};
        for (String[] m : meta) {
            ShadowMediaMetadataRetriever.addMetadata(in.getPath(), Integer.parseInt(m[0]), m[1]);
        }

        VideoCompressActivity activity = Robolectric.buildActivity(VideoCompressActivity.class,
                new Intent().putExtra("path", in.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_low).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        Intent preview = null;
        for (int i = 0; i < 1500 && preview == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(preview);
        String out = preview.getStringExtra("tempPath");
        String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=bit_rate", "-of", "default=nw=1", out);
        assertTrue(probe, probe.contains("width=854") && probe.contains("height=480"));
        long outBitrate = Long.parseLong(probe.replaceAll("(?s).*bit_rate=(\\d+).*", "$1"));
        assertTrue(probe, outBitrate < bitrate / 2);
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
