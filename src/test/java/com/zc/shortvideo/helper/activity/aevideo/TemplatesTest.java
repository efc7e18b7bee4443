/*
 * Drives the template screens end to end under Robolectric against a local Backend started once
 * for the class. Most tests sign in with their own phone number, fetch real template entries
 * through the app's list request, and build each activity the app would start from the intent
 * found on the starting activity's shadow, forwarding results between activities by hand. Request
 * replies arrive on other threads, so the tests poll with waitFor, which advances the main
 * looper's clock until a condition holds, or run it for a fixed span with idle. Shared state lives
 * in MyApplication's user, the token cache, FileManager's image list and the log read by
 * engineErrors.
 */
package com.zc.shortvideo.helper.activity.aevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.videoedit.BatchVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.LibraryActivity;
import com.zc.shortvideo.helper.activity.videoedit.Tools;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.dao.LibraryDBUtils;
import com.zc.shortvideo.helper.fragment.TemplateMainFragment;
import com.zc.shortvideo.helper.model.BatchVideoInfo;
import com.zc.shortvideo.helper.model.LibraryInfo;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.utils.UserCacheUtils;
import com.zc.shortvideo.helper.web.request.AddUserOperateCountRequest;
import com.zc.shortvideo.helper.web.request.LoginRequest;
import com.zc.shortvideo.helper.web.request.SendSmsRequest;
import com.zc.shortvideo.helper.web.request.TemplateListRequest;
import com.zc.shortvideo.helper.web.request.UserInfoRequest;
import com.zc.shortvideo.helper.web.response.VideoListResponse;
import com.zz.ui.dialog.TipsDialog;
import com.zz.utils.FileUtils;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.utils.FileManager;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.videoeditor.LSOAexPlayer;
import com.lansosdk.videoeditor.LanSoEditor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Template tab, detail download (and its quota gate), favourites, batch render, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TemplatesTest {

    /**
     * Runs once before any test; every request in the helpers and screens below goes to this
     * Backend, so it must be up before the first list or login call.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * The Robolectric application, used as the Context for every request builder, file path and
     * intent in this class.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The tab shows the groups; the first group's page lists its templates, the next page adds none. */
    @Test
    public void tabListsTemplatesPageByPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateMainFragment tab = new TemplateMainFragment(null);
        // commitNow attaches the fragment synchronously, so its views exist before the polling
        // below starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // A one-element array lets the waitFor lambda store the found view, since a lambda may
        // only capture effectively final locals; the view is looked up on each poll because it
        // only fills after the first page's reply.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = host.findViewById(R.id.rv_template)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getItemCount() == 5);
        assertEquals("卡点相册", text(list[0].getChildAt(0), R.id.tv_title));
        assertEquals("旅行日记", text(list[0].getChildAt(2), R.id.tv_title));

        // The next page adds nothing, so the count must stay 5 rather than grow; a refresh reloads
        // the first page and must replace, not append, leaving 5 again.
        tab.loadMoreData();
        idle(1500);
        assertEquals(5, list[0].getAdapter().getItemCount());
        tab.refreshDate();
        idle(1500);
        assertEquals(5, list[0].getAdapter().getItemCount());
    }

    /**
     * With quota left the template is downloaded (counted), unzipped, and its slots are listed; a template's
     * video slot is cut to a later start and its text slot takes the user's text.
     */
    @Test
    public void detailDownloadsUnzipsAndListsSlots() throws Throwable {
        // Each test signs in with a different phone number, so the server-side download count
        // checked below is not shared with another test's user.
        String token = login("13900001601");
        VideoTemplateInfo info = template(1, 1);
        Activity detail = detail(info);
        TextView make = detail.findViewById(R.id.btn_make);
        assertEquals("下载模版", make.getText().toString());

        make.performClick();
        // The label changes from 下载模版 to 制作同款 once the download finishes; the count is then
        // checked both in the app's cached user and in a fresh record from the server.
        waitFor(() -> "制作同款".equals(make.getText().toString()));
        assertTrue(AeConfigUtils.isAeSourceDownload(info));
        waitFor(() -> MyApplication.getInstance().getUserInfo().config.downloadCount == 1);
        assertEquals(1, user(token).config.downloadCount);

        // With the files present, the same button starts the slot picker; its intent is taken from
        // the detail activity's shadow and used to build the picker.
        make.performClick();
        Intent select = waitForStart(detail, AEVideoSelectActivity.class);
        Activity slots = Robolectric.buildActivity(AEVideoSelectActivity.class, select).setup().get();
        TextView count = slots.findViewById(R.id.tv_video_number);
        waitFor(() -> "可选择1个图片或视频".equals(count.getText().toString()));
        RecyclerView rv = slots.findViewById(R.id.rv_select);
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("1.图片", text(rv.getChildAt(0), R.id.tv_position));

        // the template with a picture, a video and a text slot: a picture and a 6 s video of the user's fill the first two
        File dir = new File(app.getFilesDir(), "vlog");
        dir.mkdirs();
        // A 6 s, 320x240 solid-blue clip is generated and passed to Tools.inStore before the
        // picker's video tab is opened, where it must be the only entry.
        String clip = Tools.video(dir, "clip.mp4", "color=c=blue:size=320x240", 6);
        Tools.inStore(clip);
        MediaData image = new MediaData();
        image.path = new File(dir, "mine.png").getPath();
        FileUtils.write(image.path, "png");
        // FileManager is a singleton shared across tests, so it is released before the one test
        // image becomes its whole image list.
        FileManager.getInstance().release();
        FileManager.getInstance().setImageList(new ArrayList<>(Collections.singletonList(image)));
        VideoTemplateInfo vlog = template(2, 3);
        Activity detail2 = detail(vlog);
        TextView make2 = detail2.findViewById(R.id.btn_make);
        make2.performClick();
        waitFor(() -> "制作同款".equals(make2.getText().toString()));
        make2.performClick();
        Activity picker = Robolectric.buildActivity(AEVideoSelectActivity.class, waitForStart(detail2, AEVideoSelectActivity.class)).setup().get();
        RecyclerView three = picker.findViewById(R.id.rv_select);
        waitFor(() -> three.getChildCount() == 3);
        assertEquals("3.文字", text(three.getChildAt(2), R.id.tv_position));
        // The image tab supplies slot one and the video tab slot two; the video list is bound
        // after the last layout pass, so the window is laid out again before its cell is tapped.
        Finger.tap(picker.findViewById(R.id.tv_image));
        RecyclerView images = picker.findViewById(R.id.rv_image);
        waitFor(() -> images.getChildCount() == 1);
        Finger.tap(images.getChildAt(0).findViewById(R.id.iv_image));
        Finger.tap(picker.findViewById(R.id.tv_video));
        RecyclerView videos = picker.findViewById(R.id.rv_video);
        waitFor(() -> videos.getChildCount() == 1);
        Finger.layOut(picker.getWindow().getDecorView());
        Finger.tap(videos.getChildAt(0).findViewById(R.id.iv_image));
        Finger.tap(picker.findViewById(R.id.btn_ok));
        Activity editor = Robolectric.buildActivity(TemplateVideoEditActivity.class, waitForStart(picker, TemplateVideoEditActivity.class)).setup().get();
        RecyclerView slotList = editor.findViewById(R.id.rv_image);
        waitFor(() -> slotList.getChildCount() == 3);
        // Index 1 of the engine module's image list is the video slot; its update path must be the
        // generated clip.
        LSOAexImage videoSlot = ((LSOAexPlayer) editor.findViewById(R.id.ae_video_edit_aeVideoPlayer)).getAeModule().getAexImageList().get(1);
        assertEquals(clip, videoSlot.getUpdatePath());

        // 裁剪 on the video slot: the strip holds a 60 px frame for each (320 - 160) px / 2 s of the clip; a drag chooses a later start
        Finger.tap(slotList.getChildAt(1).findViewById(R.id.iv_image));
        Finger.layOut(editor.getWindow().getDecorView());
        Finger.tap(slotList.getChildAt(1).findViewById(R.id.iv_cut));
        Activity cut = Robolectric.buildActivity(AeVideoCutTimeActivity.class, waitForStart(editor, AeVideoCutTimeActivity.class)).setup().get();
        SurfaceView surface = cut.findViewById(R.id.ae_cut_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's SurfaceView never creates a surface by itself, so each registered callback
        // is told surfaceCreated by hand; the list is copied first so a callback that adds or
        // removes callbacks cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        RecyclerView frames = cut.findViewById(R.id.rv_video_pic);
        // The frame strip fills asynchronously; once the adapter holds 8 items, a layout pass
        // makes all 8 exist as child views.
        waitFor(() -> frames.getAdapter().getItemCount() == 8);
        Finger.layOut(cut.getWindow().getDecorView());
        assertEquals(8, frames.getChildCount());
        View strip = cut.findViewById(R.id.scroll_ae);
        // Dragging from x 300 to x 60 at y 40 moves the finger 240 px left, which scrolls the
        // strip right, so scrollX must end above 0.
        Tools.drag(strip, 300, 40, 60, 40);
        idle(300);
        assertTrue(strip.getScrollX() > 0);
        // a scroll that goes on after the finger lifts (a fling) leaves the chosen part playing
        strip.scrollBy(20, 0);
        // mediaPlayer is a private field of the cut screen, read by reflection to check that
        // playback goes on after the extra scroll.
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(cut, "mediaPlayer").isPlaying());
        Finger.tap(cut.findViewById(R.id.btn_done));
        assertTrue(cut.isFinishing());
        // The chosen start must lie inside the clip: above 0 µs and below its 6 s length,
        // 6,000,000 µs.
        assertTrue(videoSlot.getVideoStartTimeUs() > 0);
        assertTrue(videoSlot.getVideoStartTimeUs() < 6000000L);

        // 编辑 on the text slot: the user's text on the slot's picture becomes the slot
        Finger.tap(slotList.getChildAt(2).findViewById(R.id.iv_image));
        Finger.layOut(editor.getWindow().getDecorView());
        Finger.tap(slotList.getChildAt(2).findViewById(R.id.btn_edit));
        // The editor starts the text editor for a result; the request code must be 1002, and the
        // result is later handed back under this intent.
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1002, edit.requestCode);
        Activity textEdit = Robolectric.buildActivity(AEImageEditTextActivity.class, edit.intent).setup().get();
        Finger.layOut(textEdit.getWindow().getDecorView());
        idle(300);
        // The first text item is found under the view id 1000000; it is tapped to select it, and
        // the window laid out again, before the edit-text button is tapped.
        TextView first = textEdit.findViewById(1000000).findViewById(R.id.tv_text);
        Finger.tap(first);
        idle(1000);
        Finger.layOut(textEdit.getWindow().getDecorView());
        Finger.tap(textEdit.findViewById(R.id.btn_edit_text));
        // The edit button opens a dialog; typing Mine into et_text and confirming with btn_right
        // must put Mine on the selected text view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_text)).setText("Mine");
        dialog.findViewById(R.id.btn_right).performClick();
        idle(300);
        assertEquals("Mine", first.getText().toString());
        Finger.tap(textEdit.findViewById(R.id.btn_done));
        waitFor(textEdit::isFinishing);
        // Robolectric does not route results between separately built activities, so the text
        // editor's result code and intent are handed to the editor's shadow by hand.
        shadowOf(editor).receiveResult(edit.intent, shadowOf(textEdit).getResultCode(), shadowOf(textEdit).getResultIntent());
        LSOAexImage textSlot = ((LSOAexPlayer) editor.findViewById(R.id.ae_video_edit_aeVideoPlayer)).getAeModule().getAexImageList().get(2);
        // The text slot (index 2) must now point at a non-empty image file inside the template's
        // aePath folder.
        assertEquals(new File(vlog.aePath, "edit_img_2.png").getPath(), textSlot.getUpdatePath());
        assertTrue(new File(textSlot.getUpdatePath()).length() > 0);
    }

    /** With the day's downloads used up, the quota dialog opens and nothing is downloaded. */
    @Test
    public void downloadQuotaUsedUpStopsTheDownload() throws Throwable {
        String token = login("13900001602");
        // downloadMaxCount comes from the server's user record; reporting that many downloads
        // through the app's own request uses up the day's quota.
        int max = user(token).config.downloadMaxCount;
        for (int i = 0; i < max; i++) {
            new AddUserOperateCountRequest.Builder(app).setToken(token).setType("download").build().requestSynch();
        }
        // The cached user is replaced with a fresh record so MyApplication holds the used-up
        // counts before the detail screen opens.
        MyApplication.getInstance().setUserInfo(loggedIn(user(token)));
        VideoTemplateInfo info = template(1, 2);
        Activity detail = detail(info);
        detail.findViewById(R.id.btn_make).performClick();
        idle(1000);
        // The latest dialog must be a TipsDialog with the limit message, the template must still
        // count as not downloaded, and the label must still read 下载模版.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message).startsWith("今日下载次数已达到上限"));
        assertFalse(AeConfigUtils.isAeSourceDownload(info));
        assertEquals("下载模版", text(detail.getWindow().getDecorView(), R.id.btn_make));
    }

    /** The test's image and text fill the template's slots and reach the engine's export, which is refused; high quality asks for VIP. */
    @Test
    public void filledSlotsReachTheEngineExport() throws Throwable {
        login("13900001701");
        File dir = new File(app.getFilesDir(), "tpl");
        dir.mkdirs();
        // config.json declares a 544x960 template made of data.json and bg.mp4, with one editable
        // element, image_0, backed by img_0.png.
        FileUtils.write(new File(dir, "config.json").getPath(), "{\"aeJson\":\"data.json\",\"bgVideo\":\"bg.mp4\",\"width\":544,"
                + "\"height\":960,\"elements\":[{\"canEdit\":true,\"aeKey\":\"image_0\",\"imageName\":\"img_0.png\",\"type\":0}]}");
        // data.json is a Lottie-style composition: ip 0 to op 50 at fr 25 is 2 s, with an image
        // layer (ty 2) using asset image_0 and a text layer (ty 5) whose text is Hello, which
        // becomes the editor's one text entry.
        FileUtils.write(new File(dir, "data.json").getPath(), "{\"w\":544,\"h\":960,\"fr\":25,\"ip\":0,\"op\":50,"
                + "\"assets\":[{\"id\":\"image_0\",\"w\":544,\"h\":960,\"p\":\"img_0.png\"}],\"layers\":[{\"ty\":2,\"refId\":\"image_0\",\"ip\":0,\"op\":50},"
                + "{\"ty\":5,\"ip\":0,\"op\":50,\"t\":{\"d\":{\"k\":[{\"s\":{\"t\":\"Hello\"},\"t\":0}]}}}]}");
        VideoTemplateInfo info = template(1, 4);
        // source_url is cleared and aePath points at the folder just written, so initAeConfig
        // works from these two files; it must return true.
        info.source_url = null;
        info.aePath = dir.getPath();
        assertTrue(AeConfigUtils.initAeConfig(app, info));
        MediaData image = new MediaData();
        image.path = new File(dir, "mine.png").getPath();
        FileUtils.write(image.path, "png");
        FileManager.getInstance().setImageList(new ArrayList<>(Collections.singletonList(image)));

        // The picker is started the way the detail screen would, with the template under info and
        // replace set to false.
        Activity select = Robolectric.buildActivity(AEVideoSelectActivity.class,
                new Intent(app, AEVideoSelectActivity.class).putExtra("info", info).putExtra("replace", false)).setup().get();
        RecyclerView slots = select.findViewById(R.id.rv_select);
        waitFor(() -> slots.getChildCount() == 1);
        select.findViewById(R.id.tv_image).performClick();
        RecyclerView images = select.findViewById(R.id.rv_image);
        waitFor(() -> images.getChildCount() == 1);
        Finger.tap(images.getChildAt(0).findViewById(R.id.iv_image));
        select.findViewById(R.id.btn_ok).performClick();
        Intent edit = waitForStart(select, TemplateVideoEditActivity.class);

        Activity editor = Robolectric.buildActivity(TemplateVideoEditActivity.class, edit).setup().get();
        idle(500);
        RecyclerView texts = editor.findViewById(R.id.rv_text);
        waitFor(() -> texts.getChildCount() == 1);
        // The text row is tapped to select it before its edit button, then the dialog sets Mine
        // the same way as in the detail test.
        Finger.tap(texts.getChildAt(0).findViewById(R.id.tv_text));
        idle(200);
        Finger.tap(texts.getChildAt(0).findViewById(R.id.btn_edit));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_text)).setText("Mine");
        dialog.findViewById(R.id.btn_right).performClick();
        idle(300);

        // ShadowLog keeps every log line of the test, so refusals are counted as a difference from
        // this starting value.
        int refused = engineErrors();
        editor.findViewById(R.id.btn_export).performClick();
        // High quality opens the VIP screen without reaching the engine, leaving the count
        // unchanged; normal quality reaches the engine, which refuses and logs exactly one more
        // error.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_high).performClick();
        idle(300);
        assertEquals(NewVipActivity.class.getName(), waitForStart(editor, NewVipActivity.class).getComponent().getClassName());
        assertEquals(refused, engineErrors());
        editor.findViewById(R.id.btn_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_normal).performClick();
        idle(300);
        assertEquals(refused + 1, engineErrors());

        LSOAexPlayer player = editor.findViewById(R.id.ae_video_edit_aeVideoPlayer);
        LSOAexModule module = player.getAeModule();
        // Though export is refused, the module keeps the user's image in slot 0 and Mine as text
        // 0; the engine is unlicensed, the player is not running and the editor stays open.
        assertEquals(image.path, module.getAexImageList().get(0).getUpdatePath());
        assertEquals("Mine", module.getAexTextList().get(0).getUpdateText());
        assertFalse(LanSoEditor.isLicensed());
        assertFalse(player.isRunning());
        assertFalse(editor.isFinishing());
    }

    /** Collected on the detail screen, the template is in the favourites list. */
    @Test
    public void collectedTemplateIsInFavourites() throws Throwable {
        login("13900001801");
        VideoTemplateInfo info = template(2, 1);
        Activity detail = detail(info);
        // The selected state flips at once on click; the idle lets the collect request reach the
        // server before the favourites screen loads its list.
        detail.findViewById(R.id.iv_collect).performClick();
        assertTrue(detail.findViewById(R.id.iv_collect).isSelected());
        idle(1000);

        Activity favourites = Robolectric.buildActivity(TemplateCollectListActivity.class).setup().get();
        RecyclerView rv = favourites.findViewById(R.id.rv_template);
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals(info.title, text(rv.getChildAt(0), R.id.tv_title));
    }

    /** N library files picked in the library screen are spread over the batch's renders, which the engine refuses. */
    @Test
    public void batchHandsLibrarySourcesToTheRender() throws Throwable {
        login("13900001901");
        // Storage permissions are granted before any screen is built, as in detail().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LibraryInfo folder = new LibraryInfo();
        folder.name = "batch";
        // A library folder named batch is created and three small files are added to it;
        // addLibraryMedia must return all 3, and their paths are kept to check the render tasks
        // against.
        int fid = LibraryDBUtils.addLibraryFolder(app, folder);
        List<MediaData> media = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(app.getFilesDir(), "src" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A few bytes are written so each file exists with content.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            MediaData d = new MediaData();
            d.path = f.getPath();
            media.add(d);
            paths.add(d.path);
        }
        assertEquals(3, LibraryDBUtils.addLibraryMedia(app, fid, media).size());

        BatchVideoActivity batch = Robolectric.buildActivity(BatchVideoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(batch);
        // 视频 and 素材库 wait for the steps before them: touched before a template is chosen, they start nothing
        Finger.layOut(batch.getWindow().getDecorView());
        Finger.tap(batch.findViewById(R.id.btn_create_video));
        Finger.tap(batch.findViewById(R.id.btn_select_library));
        // Neither early tap may start an activity; the template step is then completed by
        // delivering template(1, 3) as the template picker's result.
        assertNull(shadow.getNextStartedActivity());
        batch.findViewById(R.id.btn_select_template).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("info", template(1, 3)));

        Finger.tap(batch.findViewById(R.id.btn_select_library));
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The library picker is started for a result with request code 1002; it first lists the
        // one folder, and tapping that lists its 3 files, each tapped to select it.
        assertEquals(1002, pick.requestCode);
        Activity library = Robolectric.buildActivity(LibraryActivity.class, pick.intent).setup().get();
        RecyclerView rv = library.findViewById(R.id.rv_list);
        waitFor(() -> rv.getChildCount() == 1);
        Finger.tap(rv.getChildAt(0).findViewById(R.id.tv_name));
        waitFor(() -> rv.getChildCount() == 3);
        for (int i = 0; i < 3; i++) Finger.tap(rv.getChildAt(i).findViewById(R.id.tv_name));
        library.findViewById(R.id.btn_ok).performClick();
        assertTrue(library.isFinishing());
        // As in the text editor case, the picker's result is handed to the batch screen's shadow
        // by hand.
        shadow.receiveResult(pick.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());

        TextView create = batch.findViewById(R.id.btn_create_video);
        Finger.tap(create);
        // After the first tap the label must read 3.批量生成视频; a second click then fills rv_result
        // with render tasks.
        waitFor(() -> "3.批量生成视频".equals(create.getText().toString()));
        create.performClick();
        RecyclerView result = batch.findViewById(R.id.rv_result);
        // 9 tasks are awaited; each must carry exactly one of the picked files and stay at
        // progress 0, as the refusing engine leaves them.
        waitFor(() -> result.getAdapter().getItemCount() == 9);
        idle(500);
        for (Object o : ((BaseQuickAdapter<?, ?>) result.getAdapter()).getData()) {
            BatchVideoInfo task = (BatchVideoInfo) o;
            assertEquals(1, task.mediaDataList.size());
            assertTrue(paths.contains(task.mediaDataList.get(0).path));
            assertEquals(0, task.progress);
        }
        BatchVideoInfo first = (BatchVideoInfo) ((BaseQuickAdapter<?, ?>) result.getAdapter()).getItem(0);
        // The first task's drawable must feed that task's own file into the template's image_0
        // slot.
        assertEquals(first.mediaDataList.get(0).path, first.lsoAeDrawable.getJsonImages().get("image_0").getUpdatePath());
    }

    /** The editor's engine error path logs each refusal. */
    private static int engineErrors() {
        // Counts the log lines under the editor's tag that start with 播放错误; callers compare counts
        // taken before and after an action.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TemplateVideoEditActivity")) {
            if (item.msg.startsWith("播放错误")) n++;
        }
        return n;
    }

    private Activity detail(VideoTemplateInfo info) {
        // Permissions are granted before buildActivity, because setup runs the activity's create,
        // start and resume at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, TemplateVideoDetailActivity.class).putExtra("info", info);
        return Robolectric.buildActivity(TemplateVideoDetailActivity.class, intent).setup().get();
    }

    /** The n-th template (from 1) of a group, as the list request gives it. */
    private VideoTemplateInfo template(int group, int n) throws Throwable {
        // Asks for page 1 of the group with room for 20 entries and takes index n - 1, so n counts
        // from 1; an n past the returned list throws IndexOutOfBoundsException.
        VideoListResponse r = (VideoListResponse) new TemplateListRequest.Builder(app).setGroupId(group).setPage(1).setSize(20)
                .build().requestSynch();
        VideoTemplateInfo info = r.getListData().get(n - 1);
        // The template's local files are deleted before it is returned, so a template fetched here
        // is not left downloaded by an earlier test.
        AeConfigUtils.deleteTemplateFile(info);
        return info;
    }

    private Intent waitForStart(Activity from, Class<?> target) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each call pops one intent from the activity's started queue; intents for other
            // classes are dropped on the way, so a later call cannot see them. When the queue runs
            // dry the poll returns false and the looper is advanced before the next try.
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !target.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            return (started[0] = i) != null;
        });
        assertNotNull(started[0]);
        return started[0];
    }

    /** Signs in by SMS through the app's requests and keeps the user as the app does. */
    private String login(String phone) throws Throwable {
        // The SMS request comes first; the captcha is then read back from Backend for the same
        // phone and sent with a type-1 login whose data is the token.
        new SendSmsRequest.Builder(app).setPhone(phone).build().requestSynch();
        String token = (String) new LoginRequest.Builder(app).setType(1).setPhone(phone)
                .setCaptcha(Backend.smsCode(phone)).build().requestSynch().getData();
        // The token is cached and the fresh user record, marked logged in, is set on
        // MyApplication, which is where the screens read the user from.
        UserCacheUtils.setToken(app, token);
        MyApplication.getInstance().setUserInfo(loggedIn(user(token)));
        return token;
    }

    private static UserInfo loggedIn(UserInfo user) {
        // Marks the given object in place and returns that same object.
        user.isLogin = true;
        return user;
    }

    private UserInfo user(String token) throws Throwable {
        // Each call fetches a fresh record, so counts read after other requests reflect the
        // server's current state.
        return (UserInfo) new UserInfoRequest.Builder(app).setToken(token).build().requestSynch().getData();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view under id is not a TextView, and
        // NullPointerException if root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Runs for about ms of wall time; each pass advances the looper clock by 100 ms and sleeps
        // 20 ms, so idle(300) makes at most about 15 passes and the looper clock can move up to
        // about 1.5 s, past posted delays longer than the wall time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a RuntimeException rather than being swallowed.
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; requests answer on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Allows 15 s of wall time. The condition is checked before each pass, so one already true
        // runs no looper work; otherwise each pass advances the looper 100 ms and sleeps 5 ms so
        // request threads can post their replies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
