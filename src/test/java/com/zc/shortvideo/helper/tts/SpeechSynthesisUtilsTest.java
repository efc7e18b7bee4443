/*
 * Synthesizes one sentence under the tag "tts1" through the shared instance and waits on a latch
 * for whichever callback fires. Then it checks the returned mp3's name and that the intermediate
 * PCM file was deleted. ffprobe then checks the mp3's codec, sample rate, channels and a duration
 * above half a second.
 */
package com.zc.shortvideo.helper.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Text to speech: the text is spoken into a 16 kHz mono PCM file, which becomes the mp3 handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SpeechSynthesisUtilsTest {

    @Test
    public void textBecomesSpokenMp3() throws Exception {
        // Index 0 holds the success path and index 1 the error, and an array lets the anonymous
        // listener write them.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        SpeechSynthesisUtils.getInstance(RuntimeEnvironment.getApplication()).synthesize("你好，今天天气很好。", "tts1", null,
                new SpeechSynthesisUtils.OnResultListener() {
                    @Override
                    public void onSucceed(String filePath) {
                        result[0] = filePath;
                        done.countDown();
                    }

                    @Override
                    public void onError(String error) {
                        result[1] = error;
                        done.countDown();
                    }
                });
        // await returns false after 60 seconds with no callback, which fails here instead of
        // hanging.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertNull(result[1]);
        // The output name comes from the tag, so "tts1" yields output-tts1.mp3.
        assertTrue(result[0].endsWith("output-tts1.mp3"));
        // The PCM file named after the same tag must be gone from the audio folder once the mp3
        // exists.
        assertFalse(new File(Constants.AUDIO_PATH, "output-tts1.pcm").exists());

        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,sample_rate,channels:format=duration", "-of", "default=nw=1", result[0]).start();
        String info = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, probe.waitFor());
        assertTrue(info, info.contains("codec_name=mp3") && info.contains("sample_rate=16000") && info.contains("channels=1"));
        // (?s) lets .* cross the line breaks in ffprobe's output, so a line such as
        // duration=1.872000 reduces to 1.872.
        double seconds = Double.parseDouble(info.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertTrue(info, seconds > 0.5);
    }
}
