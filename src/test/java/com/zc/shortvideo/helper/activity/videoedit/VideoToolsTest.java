/*
 * Runs each FFmpeg tool end to end. A clip generated from one of the filter strings below, or an
 * image, is put in the store and picked for a tools-tab tile. The output file is then checked by
 * probing it or by reading a decoded frame. toolScreen covers tools that open their own screen,
 * and tabResult covers jobs the tab runs itself; result() takes the temp path a tool hands to
 * VideoPreviewActivity. The last tests drive the preview's save directly through preview(), with
 * signIn setting the daily saves.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import static com.zc.shortvideo.helper.activity.videoedit.Tools.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.HomeActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.js.WebViewUtils;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The FFmpeg tools: picked in the album, opened from the tools tab, run by Debian's ffmpeg on a
 * clip made for the test; then the preview's save gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoToolsTest {
    /**
     * Sources for the generated clips: solid blue, solid red and a moving test pattern, all
     * 320x240 at 25 fps.
     */
    private static final String BLUE = "color=c=blue:size=320x240:rate=25";
    private static final String RED = "color=c=red:size=320x240:rate=25";
    private static final String PATTERN = "testsrc2=size=320x240:rate=25";

    /**
     * Holds the generated inputs of each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        // Started once, before any test of the class.
        Backend.start();
    }

    @Before
    public void user() {
        // Every test starts from this user; saveWithTheQuotaUsedUpOffersVip signs in again with
        // different counts.
        signIn(5, 0);
    }

    /** The screen the tools tab opens for the picked videos. */
    private Activity toolScreen(int model, int max, int count) throws Exception {
        // Picks count stored videos for tile model (at most max), then opens the screen the tools
        // tab starts for them.
        Intent picker = pickerFor(model, max);
        return open(next(toolsTabWith(picker, pick(picker, count))));
    }

    /** The result file the tool hands to the preview (its temp path). */
    private static String result(Activity tool) throws Exception {
        // next(tool) yields the activity the tool starts when done. It must be the preview, and it
        // must carry a non-empty file at tempPath.
        Intent preview = next(tool);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String out = preview.getStringExtra("tempPath");
        assertTrue(new File(out).length() > 0);
        return out;
    }

    private static int[] size(String path) throws Exception {
        // One value per line: the width, then the height, of the first video stream.
        String[] v = probe(path, "v:0", "stream=width,height").trim().split("\n");
        return new int[]{Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim())};
    }

    private static int[] rgb(byte[] frame, int width, int x, int y) {
        // The frame is packed RGB, 3 bytes per pixel, in rows of width pixels. For example, pixel
        // (80, 70) at width 320 starts at byte (70·320 + 80)·3 = 67,440.
        int i = (y * width + x) * 3;
        // & 0xff turns the signed bytes into 0–255.
        return new int[]{frame[i] & 0xff, frame[i + 1] & 0xff, frame[i + 2] & 0xff};
    }

    private static int notBlue(byte[] frame) {
        int n = 0;
        for (int i = 0; i < frame.length; i += 3) {
            // A pixel counts when red plus green exceed 80, or when blue is under 180. Pure blue
            // (0, 0, 255) meets neither, so an untouched blue frame gives 0.
            if ((frame[i] & 0xff) + (frame[i + 1] & 0xff) > 80 || (frame[i + 2] & 0xff) < 180) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void cropSizeCutsTheChosenRatio() throws Exception {
        inStore(video(tmp.getRoot(), "in.mp4", PATTERN, 2));
        CutSizeActivity cut = (CutSizeActivity) toolScreen(2, 1, 1);
        RecyclerView sizes = cut.findViewById(R.id.rv_size);
        // Row 6 is scrolled to and laid out so its holder exists before the tap.
        sizes.scrollToPosition(6);
        layOut(cut);
        Finger.tap(sizes.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_title)); // 1:1
        cut.findViewById(R.id.btn_done).performClick();

        int[] out = size(result(cut));
        // The output must be square, with a side from 230 to 240 for the 240-pixel-high source.
        assertEquals(out[0], out[1]);
        assertTrue(out[1] <= 240 && out[1] >= 230);
    }

    @Test
    public void addMarkBurnsTheTypedText() throws Exception {
        String in = video(tmp.getRoot(), "blue.mp4", BLUE, 2);
        inStore(in);
        AddMarkActivity mark = (AddMarkActivity) toolScreen(3, 1, 1);
        mark.findViewById(R.id.btn_edit_text).performClick();
        // The same start is also queued as a plain start; taking it here empties that queue before
        // the tool's later start.
        Intent editText = shadowOf(mark).getNextStartedActivityForResult().intent;
        shadowOf(mark).getNextStartedActivity();
        EditTextActivity text = open(editText);
        ((EditText) text.findViewById(R.id.et_text)).setText("WATERMARK");
        layOut(text);
        text.findViewById(R.id.iv_banner_ok).performClick();
        // The text screen's result is handed back by hand.
        shadowOf(mark).receiveResult(editText, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        layOut(mark);
        mark.findViewById(R.id.btn_done).performClick();

        String out = result(mark);
        // The input has no non-blue pixel, so the more than 100 found after the tool come from the
        // burned text.
        assertEquals(0, notBlue(frame(in)));
        assertTrue(notBlue(frame(out)) > 100);
    }

    @Test
    public void clearMarkBlursTheMarkedRectangle() throws Exception {
        String in = video(tmp.getRoot(), "logo.mp4", BLUE + ",drawbox=x=40:y=40:w=80:h=60:color=white:t=fill", 2);
        inStore(in);
        ClearMarkActivity clear = (ClearMarkActivity) toolScreen(4, 1, 1);
        android.view.View cutView = clear.findViewById(R.id.cutView);
        // s scales the video's 320 pixels to the view. The two drags put the corners at (30, 30)
        // and (130, 110) in video pixels, which covers the white box from (40, 40) to (120, 100).
        float s = cutView.getWidth() / 320f;
        drag(cutView, 1, 1, 30 * s, 30 * s);
        drag(cutView, cutView.getWidth() - 1, cutView.getHeight() - 1, 130 * s, 110 * s);
        clear.findViewById(R.id.btn_select).performClick();
        clear.findViewById(R.id.btn_done).performClick();

        String out = result(clear);
        // Pixel (80, 70) lies inside the box: white (red over 200) before, and under 150 red after
        // the blur.
        assertTrue(rgb(frame(in), 320, 80, 70)[0] > 200);
        assertTrue(rgb(frame(out), 320, 80, 70)[0] < 150);
    }

    @Test
    public void multiScreenPutsTwoVideosSideBySide() throws Exception {
        inStore(video(tmp.getRoot(), "red.mp4", RED, 2), video(tmp.getRoot(), "blue.mp4", BLUE, 3));
        MultiScreenPlayActivity multi = open(next(toolsTabAfter("同屏播放", 2)));
        multi.findViewById(R.id.btn_done).performClick();

        String out = result(multi);
        // The output is 960 wide. (240, 480) falls in the left half and must be red; (720, 480)
        // falls in the right half and must be blue.
        assertEquals(960, size(out)[0]);
        byte[] frame = frame(out);
        assertTrue(rgb(frame, 960, 240, 480)[0] > 200);
        assertTrue(rgb(frame, 960, 720, 480)[2] > 200);
    }

    @Test
    public void compressLowersTheBitrate() throws Exception {
        String in = video(tmp.getRoot(), "in.mp4", PATTERN, 2);
        inStore(in);
        VideoCompressActivity compress = (VideoCompressActivity) toolScreen(14, 1, 1);
        SeekBar seek = compress.findViewById(R.id.seekBar);
        Finger.tap(seek); // the preview's bar takes a finger, at its middle
        assertEquals(50, seek.getProgress(), 5);
        // The low setting must bring the bitrate below half the input's.
        compress.findViewById(R.id.btn_low).performClick();
        compress.findViewById(R.id.btn_done).performClick();

        String out = result(compress);
        assertTrue(Long.parseLong(probe(out, null, "format=bit_rate").trim())
                < Long.parseLong(probe(in, null, "format=bit_rate").trim()) / 2);
    }

    @Test
    public void togetherJoinsTheClips() throws Exception {
        String first = video(tmp.getRoot(), "a.mp4", PATTERN, 2);
        inStore(video(tmp.getRoot(), "b.mp4", BLUE, 2));
        // The first clip comes in through the path extra; the second is added through the "+" row.
        VideoTogetherActivity together = open(new Intent(app(), VideoTogetherActivity.class).putExtra("path", first));
        RecyclerView clips = together.findViewById(R.id.rv_video);
        layOut(together);
        Finger.tap(clips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add)); // "+"
        Intent picker = shadowOf(together).getNextStartedActivityForResult().intent;
        // Drains the plain copy of the picker start, as in addMarkBurnsTheTypedText.
        shadowOf(together).getNextStartedActivity();
        shadowOf(together).receiveResult(picker, Activity.RESULT_OK, pick(picker, 1));
        together.findViewById(R.id.btn_done).performClick();

        double seconds = Double.parseDouble(probe(result(together), null, "format=duration").trim());
        // 2 s + 2 s, with a window of 3.8–4.5 s around the expected 4 s.
        assertTrue(seconds > 3.8 && seconds < 4.5);
    }

    @Test
    public void cutLargeImageSavesPiecesOfTheOutputSize() throws Exception {
        File png = new File(tmp.getRoot(), "large.png");
        // The 1600x1200 still is opened directly by path, with no album pick.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc2=size=1600x1200", "-frames:v", "1", png.getPath());
        CutLargeImageActivity cut = open(new Intent(app(), CutLargeImageActivity.class).putExtra("explanil", png.getPath()));
        cut.findViewById(R.id.btn_cut).performClick();
        RecyclerView pieces = cut.findViewById(R.id.rv_image);
        // The adapter holds the pieces' paths; the first piece must be 750 by 750.
        String piece = ((com.chad.library.adapter.base.BaseQuickAdapter<String, ?>) pieces.getAdapter()).getData().get(0);
        assertEquals("750\n750", probe(piece, "v:0", "stream=width,height").trim());

        layOut(cut);
        Finger.tap(pieces.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image));
        ImagesViewActivity view = open(shadowOf(cut).getNextStartedActivity());
        assertEquals("1/1", ((TextView) view.findViewById(R.id.tv_position)).getText().toString());
        view.findViewById(R.id.tv_save).performClick();
        // Saving reports the saved path in a toast after the prefix. That file is probed for the
        // same 750 by 750 size.
        waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到:"));
        String saved = org.robolectric.shadows.ShadowToast.getTextOfLatestToast().substring("图片已保存到:".length());
        assertEquals("750\n750", probe(saved, "v:0", "stream=width,height").trim());
    }

    /** Jobs the tools tab runs itself: the screen it opens after FFmpeg, with the result file. */
    private Intent tabResult(int model, String in) throws Exception {
        // The tab runs these jobs without opening a tool screen, so next(home) is already the
        // result's screen.
        inStore(in);
        Intent picker = pickerFor(model, 1);
        HomeActivity home = toolsTabWith(picker, pick(picker, 1));
        return next(home);
    }

    @Test
    public void extractAudioPlaysAndSavesTheAudioOnly() throws Exception {
        Intent preview = tabResult(12, video(tmp.getRoot(), "in.mp4", PATTERN, 2));
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String temp = preview.getStringExtra("tempPath");
        String target = preview.getStringExtra("targetPath");
        // The temp file holds only an audio stream.
        assertEquals("audio", streams(temp));

        known(temp);
        AudioPreviewActivity audio = open(preview);
        audio.findViewById(R.id.btn_done).performClick();
        // Saving finishes the screen asynchronously. After that, the target holds audio only and
        // the temp file has been removed.
        waitFor(audio::isFinishing);
        assertEquals("audio", streams(target));
        assertFalse(new File(temp).exists());
    }

    /** A picked file that holds no video: the extraction ends and its progress closes. */
    @Test
    public void extractFromAFileThatIsNoVideoClosesItsProgress() throws Exception {
        File notVideo = tmp.newFile("in.mp4");
        // Text bytes in a file named .mp4: picked as a video, yet it holds none.
        Files.write(notVideo.toPath(), "no video".getBytes(StandardCharsets.UTF_8));
        inStore(notVideo.getPath());
        Intent picker = pickerFor(12, 1);
        toolsTabWith(picker, pick(picker, 1));
        // Passes once the latest dialog exists and is no longer showing, that is, once the
        // progress has closed instead of staying open.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void extractVideoDropsTheAudio() throws Exception {
        inStore(video(tmp.getRoot(), "in.mp4", PATTERN, 2));
        Intent preview = next(toolsTabAfter("提取视频", 1));
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("video", streams(preview.getStringExtra("tempPath")));
    }

    /** Typed text is queued as a video titled by its first sentence; an empty text only says so. */
    @Test
    public void text2VideoQueuesTheTypedText() throws Exception {
        Text2VideoActivity screen = open(tapTile(toolsTab(), "文字转视频"));
        // The controls are reached by position: the content root's last child is the create
        // button, and the child before it is the text field.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        View create = root.getChildAt(root.getChildCount() - 1);
        Finger.tap(create);
        assertEquals("请输入要转成视频的文字", ShadowToast.getTextOfLatestToast());
        // The empty text only shows the toast and starts no service.
        assertNull(shadowOf(screen).getNextStartedService());

        ((EditText) root.getChildAt(root.getChildCount() - 2)).setText("第一句。第二句！");
        Finger.tap(create);
        // The queued title is the text up to and including the first "。".
        CreateItemInfo queued = (CreateItemInfo) shadowOf(screen).getNextStartedService().getSerializableExtra("info");
        assertEquals("第一句。", queued.getVideoInfo().title);
        assertEquals("第一句。第二句！", queued.getVideoInfo().content);
    }

    /** The tiles that open their own screens, and the tab's "自媒体制作" entry. */
    @Test
    public void toolsTabTilesOpenTheirScreens() throws Exception {
        HomeActivity home = toolsTab();
        Intent materials = tapTile(home, "文章转视频");
        assertEquals(VideoMaterialActivity.class.getName(), materials.getComponent().getClassName());
        assertEquals(Text2VideoActivity.class.getName(), tapTile(home, "文字转视频").getComponent().getClassName());
        assertEquals(BatchVideoActivity.class.getName(), tapTile(home, "批量生产视频").getComponent().getClassName());

        Finger.reveal(home.findViewById(R.id.tools_layout_url));
        Finger.tap(home.findViewById(R.id.tools_layout_url));
        Intent articles = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleCenterActivity.class.getName(), articles.getComponent().getClassName());
        // The entry opens the article centre with position 1.
        assertEquals(1, articles.getIntExtra("position", 0));

        // a material's article page opens in the editor with the material's text
        VideoMaterialActivity material = open(materials);
        waitFor(() -> {
            layOut(material); // the pager adds its pages when laid out once the groups have come
            // Done once the pager has added at least one fragment.
            return !material.getSupportFragmentManager().getFragments().isEmpty();
        });
        Fragment page = material.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.rv_material);
        waitFor(() -> {
            layOut(material);
            return list.getChildCount() > 0;
        });
        Thread.sleep(1600); // ViewClickUtils drops taps within 1.5 s of the last (another test's)
        Finger.tap(list.getChildAt(0).findViewById(R.id.tv_title));
        // Robolectric's WebView loads nothing: it is handed the served page's source, as its script reads it
        WebView web = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(page, "videoUtils"), "webViewUtils"), "webView");
        // Reporting 100% progress is followed by handing the getSource interface the page fetched
        // from the last loaded URL.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            ((WebViewUtils.GetSource) shadowOf(web).getJavascriptInterface("getSource"))
                    .showSource(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Intent editor = next(material);
        assertEquals(EditArticleVideoActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the text taken from the served page.
        assertEquals("每一次坚持，都是在为未来积累力量。今天的努力，是明天的底气。",
                ((CreateItemInfo) editor.getSerializableExtra("info")).getVideoInfo().content);
        Finger.tap(material.findViewById(R.id.iv_back));
        assertTrue(material.isFinishing());
    }

    @Test
    public void md5TranscodeChangesTheHash() throws Exception {
        String in = video(tmp.getRoot(), "in.mp4", PATTERN, 2);
        Intent preview = tabResult(15, in);
        String out = preview.getStringExtra("tempPath");
        // The tile's model 15 reaches the preview as its type.
        assertEquals(15, preview.getIntExtra("type", -1));
        assertNotEquals(HASH.md5sum(java.nio.file.Files.readAllBytes(new File(in).toPath())),
                HASH.md5sum(java.nio.file.Files.readAllBytes(new File(out).toPath())));
        // Hashing the whole files shows the bytes changed, while the width stays the same.
        assertEquals(size(in)[0], size(out)[0]);
        // the overlay is transparent: the picture stays (within the re-encoding's loss)
        byte[] before = frame(in), after = frame(out);
        long diff = 0;
        for (int i = 0; i < before.length; i++) {
            diff += Math.abs((before[i] & 0xff) - (after[i] & 0xff));
        }
        // The mean absolute difference per byte of the frame must stay under 4 out of 255.
        assertTrue(diff / before.length < 4);
    }

    /** The preview of a tool's result, saved as a signed-in user with the given daily saves. */
    private VideoPreviewActivity preview(String temp, String target) throws Exception {
        // A plain set-up Activity is the caller. Its recorded start is opened as the preview,
        // whose save is clicked at once.
        Activity tool = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        VideoPreviewActivity.start(tool, temp, target, 2);
        VideoPreviewActivity preview = open(shadowOf(tool).getNextStartedActivity());
        preview.findViewById(R.id.btn_done).performClick();
        return preview;
    }

    @Test
    public void saveWithQuotaLeftCopiesToTheGalleryAndOpensSharing() throws Exception {
        // Copies a generated clip to the temp path where a tool's result would be.
        String temp = Constants.getVideoTempPath();
        FileUtils.copyFile(new File(video(tmp.getRoot(), "in.mp4", PATTERN, 2)), new File(temp));
        known(temp);
        String target = Constants.getCameraTargetPath();

        VideoPreviewActivity preview = preview(temp, target);
        // 导出 and the save hint are the task player's, not shown here
        assertEquals(View.GONE, preview.findViewById(R.id.btn_export).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.video_play_tv_save_hint).getVisibility());
        // With saves left, saving leads straight to sharing; the target holds both streams and the
        // temp file is gone.
        Intent share = next(preview);
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("video,audio", streams(target));
        assertFalse(new File(temp).exists());
    }

    @Test
    public void saveWithTheQuotaUsedUpOffersVip() throws Exception {
        // signIn(5, 5) instead of user()'s (5, 0) uses up the daily saves, so saving shows the
        // tips dialog.
        signIn(5, 5);
        String temp = Constants.getVideoTempPath();
        FileUtils.copyFile(new File(video(tmp.getRoot(), "in.mp4", PATTERN, 2)), new File(temp));
        known(temp);
        String target = Constants.getCameraTargetPath();

        VideoPreviewActivity preview = preview(temp, target);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("开通会员", ((TextView) tips.findViewById(R.id.btn_right)).getText().toString());
        tips.findViewById(R.id.btn_right).performClick();
        // The dialog's right button leads to the VIP page.
        assertEquals(NewVipActivity.class.getName(), next(preview).getComponent().getClassName());
        // Nothing has been written to the target.
        assertFalse(new File(target).exists());
    }
}
