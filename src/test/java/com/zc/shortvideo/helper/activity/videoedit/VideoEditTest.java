package com.zc.shortvideo.helper.activity.videoedit;

import static com.zc.shortvideo.helper.activity.videoedit.Tools.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.dialog.AudioLayerSettingsDialog;
import com.zc.shortvideo.helper.manager.CompositionManager;
import com.zc.shortvideo.helper.manager.Constant;
import com.zc.shortvideo.helper.model.TextInfo;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.view.timeview.TimeLine;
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

import java.io.File;
import java.time.Duration;


/**
 * Clips picked in the album open the multi-track editor; a text typed in its menu becomes a
 * layer; export reaches the engine (which refuses: no licence) with the chosen size, behind its
 * login and VIP gates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Before
    public void user() {
        signIn(5, 0);
    }

    /** The editor for two clips (2 s and 3 s) picked as tile 9 ("join clips") picks them. */
    private Activity editor() throws Exception {
        inStore(video(tmp.getRoot(), "a.mp4", "color=c=blue:size=320x240:rate=25", 2),
                video(tmp.getRoot(), "b.mp4", "color=c=red:size=320x240:rate=25", 3));
        Intent picker = pickerFor(9, 9);
        Intent result = pick(picker, 2);
        Intent intent = next(toolsTabWith(picker, result));
        assertEquals(VideoEditActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static LSOEditPlayer player(Activity editor) {
        return editor.findViewById(R.id.video_eidtplay);
    }

    private static void export(Activity editor, int size) {
        editor.findViewById(R.id.btn_export).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (size != 0) {
            dialog.findViewById(size).performClick();
            idle();
        }
    }

    @Test
    public void albumClipsOpenTheEditor() throws Exception {
        Activity editor = editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        assertEquals(5000000, player(editor).getDurationUs(), 100000);
        // the add-clip control shows once the clips' strips have their thumbnails
        waitFor(() -> editor.findViewById(R.id.iv_operate_add_video).getVisibility() == View.VISIBLE);
        // the logo a non-VIP sees on the preview takes a finger to the VIP page
        layOut(editor);
        Finger.tap(editor.findViewById(R.id.tv_logo));
        assertEquals(NewVipActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** Deleting the chosen clip, the last, leaves the one before it chosen. */
    @Test
    public void deletingTheChosenLastClipChoosesTheOneBefore() throws Exception {
        Activity editor = editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        CompositionManager layers = ((VideoEditActivity) editor).getCompositionManager();
        layers.setCurrentPosition(1);
        layers.deleteConnectLayer(1);
        assertSame(layers.getConnectLayers().get(0), layers.getCurrentConnectLayer());
    }

    /** Types the text in the menu's text item; its layer once added. */
    private static LSOLayer typeText(Activity editor, String words) throws Exception {
        tapMenu(editor, R.id.rv_operate, 1);
        Finger.tap(shownDialog().findViewById(R.id.tv_create_subtitle));
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_text)).setText(words);
        input.findViewById(R.id.btn_right).performClick();
        waitFor(() -> player(editor).getAllOverlayLayers().size() == 1);
        return player(editor).getAllOverlayLayers().get(0);
    }

    /** A text typed in the menu's text item becomes a layer holding it; 540p export asks the engine for 540p, with the logo. */
    @Test
    public void typedTextBecomesALayerAndExportReachesTheEngine() throws Exception {
        Activity editor = editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        LSOLayer text = typeText(editor, "第一条字幕");
        assertEquals("第一条字幕", ((TextInfo) text.getUserObject()).getContent());
        // the text settings' 时长 (a start and a length) reaches the text layer
        CompositionManager layers = ((VideoEditActivity) editor).getCompositionManager();
        layers.setDuration(layers.findAddedLSOLayer(text), 1000000, 2000000, false);
        assertEquals(1000000, text.getStartTimeOfComp());
        assertEquals(2000000, text.getDisplayDurationUs());

        export(editor, R.id.btn_normal);
        assertEquals(LSOExportType.TYPE_540P, player(editor).getExportType());
        assertEquals(2, player(editor).getAllOverlayLayers().size());
    }

    /**
     * On a phone's density, where the time line shows, the text's start handle dragged 0.75 s to
     * the right moves the text's start there.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void textStartHandleMovesTheTextStart() throws Exception {
        VideoEditActivity editor = (VideoEditActivity) editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        LSOLayer text = typeText(editor, "第一条字幕");
        layOut(editor);
        View line = editor.findViewById(R.id.time_line_view);
        TimeLine row = editor.timeLinesManager.getTimeLine(0);
        RectF start = row.getLeftControl(); // the new text is selected: its handles show
        drag(line, start.centerX(), start.centerY(), start.centerX() + 0.75f * Constant.PERBITMAP_SIZE, start.centerY());
        assertEquals(750000, text.getStartTimeOfComp(), 20000);
    }

    /**
     * A finger pressed at (x, y) on the time line, moved left in steps of d, held still and lifted;
     * then the time line's animation runs out. Returns how far the time line scrolled.
     */
    private static int swipe(View line, float x, float y, int steps, int d) {
        int before = line.getScrollX();
        long t = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            line.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * d, y, 0));
        }
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x - steps * d, y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x - steps * d, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        line.computeScroll();
        return line.getScrollX() - before;
    }

    /** A swipe past the touch slop above the strips scrolls the time line as far as the finger went. */
    @Test
    public void swipedTimeLineFollowsTheFinger() throws Exception {
        Activity editor = editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        layOut(editor);
        View line = editor.findViewById(R.id.horizontal_scrollview);
        int d = 3 * ViewConfiguration.get(editor).getScaledTouchSlop();
        assertEquals(d, swipe(line, line.getWidth() / 2f, 1, 1, d)); // y 1: on the time text
    }

    /** On a phone's density, a level swipe that starts on the text's row scrolls the time line and leaves the text. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void levelSwipeOnTheTextRowScrollsTheTimeLine() throws Exception {
        VideoEditActivity editor = (VideoEditActivity) editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        LSOLayer text = typeText(editor, "第一条字幕");
        layOut(editor);
        View line = editor.findViewById(R.id.horizontal_scrollview);
        RectF body = editor.timeLinesManager.getTimeLine(0).getBody();
        int[] row = new int[2], at = new int[2];
        editor.findViewById(R.id.time_line_view).getLocationOnScreen(row);
        line.getLocationOnScreen(at);
        int d = 3 * ViewConfiguration.get(editor).getScaledTouchSlop();
        // the row lets the swipe go on the first step, the time line takes it on the second and scrolls on the third
        assertEquals(d, swipe(line, row[0] - at[0] + body.centerX(), row[1] - at[1] + body.centerY(), 3, d));
        assertEquals(0, text.getStartTimeOfComp());
    }

    private static void tapMenu(Activity editor, int menu, int position) {
        RecyclerView rv = editor.findViewById(menu);
        rv.scrollToPosition(position);
        layOut(editor);
        Finger.tap(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name));
        idle();
    }

    /** The dialog's window laid out on the device's screen, as a finger finds it. */
    private static View laidOut(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        Finger.layOut(root);
        return root;
    }

    /** Taps row 0 of the list in the latest dialog holding it (laid out first), as a finger would. */
    private static void tapFirst(int list) {
        RecyclerView rv = null;
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; rv == null && i >= 0; i--) {
            rv = laidOut(shown.get(i)).findViewById(list);
        }
        idle();
        RecyclerView.ViewHolder row = rv == null ? null : rv.findViewHolderForAdapterPosition(0);
        if (row != null) {
            View title = row.itemView.findViewById(R.id.tv_title);
            Finger.tap(title != null ? title : row.itemView.findViewById(R.id.iv_image));
        }
    }

    /** The first (free) track of the music list is downloaded and becomes an audio layer; the first sticker an overlay. */
    @Test
    public void pickedMusicAndStickerBecomeLayers() throws Exception {
        Activity editor = editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        tapMenu(editor, R.id.rv_operate, 2);
        tapMenu(editor, R.id.rv_music_menu, 0);
        // the first tap downloads the track, a tap on the downloaded row selects it
        waitFor(() -> {
            tapFirst(R.id.rv_music);
            return player(editor).getAllAudioLayers().size() == 1;
        });
        File track = new File(Constants.MUSIC_PATH, HASH.md5("https://api.videohelper.example:808/files/music-1.mp3") + ".mp3");
        assertEquals(new File("stubs/server/data/files/music-1.mp3").length(), track.length());
        // the 1.07 s track is shorter than the 5 s composition, so it is kept whole
        assertEquals(1071000, player(editor).getAllAudioLayers().get(0).getDisplayDurationUs(), 50000);

        Finger.tap(editor.findViewById(R.id.iv_music_close)); // the music panel lies over the menu
        tapMenu(editor, R.id.rv_operate, 3);
        waitFor(() -> {
            tapFirst(R.id.rv_sticker);
            return player(editor).getAllOverlayLayers().size() == 1;
        });
    }

    /**
     * Audio extracted from a clip after a sticker (a layer with no timeline row) gets its row, as
     * wide as its part of the composition; touching the row opens that audio's settings.
     */
    @Test
    public void extractedAudioRowOpensItsOwnSettings() throws Exception {
        Activity editor = editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        tapMenu(editor, R.id.rv_operate, 3);
        waitFor(() -> {
            tapFirst(R.id.rv_sticker);
            return player(editor).getAllOverlayLayers().size() == 1;
        });
        Finger.tap(shownDialog().findViewById(R.id.iv_ok));
        tapMenu(editor, R.id.rv_operate, 2);
        tapMenu(editor, R.id.rv_music_menu, 3); // 提取音乐: a clip from the album
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, pick(picker, 1));
        assertEquals(1, player(editor).getAllAudioLayers().size());

        Finger.tap(editor.findViewById(R.id.iv_music_close));
        RecyclerView rows = editor.findViewById(R.id.rv_pic_music);
        layOut(editor);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(row.findViewById(R.id.iv_view).getWidth() > 0);
        Finger.tap(row.findViewById(R.id.rl_content));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AudioLayerSettingsDialog);
    }

    /** The latest dialog, laid out. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        laidOut(dialog);
        idle();
        return dialog;
    }

    /**
     * An in-animation picked in the clip's animation dialog and a transition picked in the dialog
     * the timeline's transition icon opens (its basic tab) reach the first clip's layer, each with
     * its duration: the dialog's 1 s for the animation (its file lasts 0.8 s), the 1 s transition
     * cut to a third of the 2 s clip.
     */
    @Test
    public void pickedAnimationAndTransitionReachTheLayer() throws Exception {
        VideoEditActivity editor = (VideoEditActivity) editor();
        waitFor(() -> player(editor).getAllConcatLayers().size() == 2);
        LSOLayer first = player(editor).getAllConcatLayers().get(0);

        tapMenu(editor, R.id.rv_operate, 0);
        tapMenu(editor, R.id.rv_cut_operate, 3);
        RecyclerView in = shownDialog().findViewById(R.id.inAnimationSelectView).findViewById(R.id.rv_image);
        waitFor(() -> in.getAdapter() != null);
        in.scrollToPosition(1);
        shownDialog();
        Finger.tap(in.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title));
        idle();
        assertEquals(1, first.getAllAnimationList().size());
        assertEquals(1000000, first.getAllAnimationList().get(0).getDisplayDurationUs());
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // the transition icon sits on the first clip's right edge; drawing the timeline places it
        View timeline = editor.findViewById(R.id.thumbnails_view);
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF clip = editor.thumbnailsManager.getThumbnailStrips().get(0).getThumbnailDstRectF();
        drag(timeline, clip.right, clip.centerY(), clip.right, clip.centerY());
        idle();
        Finger.tap(shownDialog().findViewById(R.id.tv_transition_base));
        RecyclerView bases = shownDialog().findViewById(R.id.baseTransitionAnimView).findViewById(R.id.rv_image);
        bases.scrollToPosition(1);
        shownDialog();
        Finger.tap(bases.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title));
        idle();
        assertEquals(2000000 - 2000000 / 3, first.getTransitionStartTimeOfComp());
    }

    @Test
    public void exportNeedsLogin() throws Exception {
        Activity editor = editor();
        UserInfo user = signIn(5, 0);
        user.isLogin = false;
        MyApplication.getInstance().setUserInfo(user);
        export(editor, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportAt1080pNeedsVip() throws Exception {
        Activity editor = editor();
        export(editor, R.id.btn_super);
        assertEquals(NewVipActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(player(editor).getExportType());
    }
}
