/*
 * Drives the My works, share, playback and link-download screens under Robolectric against the
 * Backend started once for the class. Each test signs a user in through the real request classes,
 * seeds a video with work(), builds the activity under test and taps it with Finger as a user
 * would. Replies arrive on the main looper, so waitFor and idle pump that looper between steps.
 * Checks then read adapters, dialogs, toasts, started intents and files on disk. signIn, work and
 * waitFor are package-visible so other tests in this package can reuse them.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.VideoActivity;
import com.zc.shortvideo.helper.activity.VideoHelperActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.dialog.VideoUploadSucceedDialog;
import com.zc.shortvideo.helper.gsyvideo.CustomViewPlayer;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zc.shortvideo.helper.web.request.BuyVipRequest;
import com.zc.shortvideo.helper.web.request.LoginRequest;
import com.zc.shortvideo.helper.web.request.SendSmsRequest;
import com.zc.shortvideo.helper.web.request.UserInfoRequest;
import com.zc.shortvideo.helper.web.response.BuyVipResponse;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * My works, sharing/upload, playback and link download, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WorksTest {

    /**
     * Application context used for strings, the content resolver and the works cache record.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test of the class, because most tests sign in or load lists through
     * requests that need the server up.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Each test signs in with a phone number no other test uses. The steps run in order: upload
     * first, so the cloud tab has one entry; then rename; then delete. The final fresh screen
     * shows that the cloud copy outlives the local file and its record.
     */
    @Test
    public void phoneTabRenamesAndDeletesAWorkAndCloudTabListsTheUploadedOne() throws Throwable {
        signIn("13700000001");
        File clip = work("clip.mp4");
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        RecyclerView phone = list(works, 0);
        assertEquals("clip.mp4", name(phone));
        // nothing uploaded yet: the cloud tab notes it on its own page, the phone tab notes nothing
        assertEquals("还没有上传作品", emptyNote(works, 1));
        assertNull(emptyNote(works, 0));

        // Opens the first row's more menu and taps Upload; btn_right confirms. The toast comes
        // from the asynchronous upload reply, so the test polls for it instead of idling once.
        menu(phone, R.id.ll_upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // Renaming to "holiday" must keep the extension, so the row reads "holiday.mp4" and the
        // file moves within the same directory.
        menu(phone, R.id.ll_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("holiday");
        rename.findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals("holiday.mp4", name(phone));
        File renamed = new File(clip.getParentFile(), "holiday.mp4");
        assertTrue(renamed.exists());
        // the work's record follows it: listed again when My works opens next
        assertEquals("holiday.mp4", name(list(Robolectric.buildActivity(MyWorksActivity.class).setup().get(), 0)));

        // Deleting must clear three things: the adapter row, the file on disk and the cached works
        // record.
        menu(phone, R.id.ll_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(0, phone.getAdapter().getItemCount());
        assertFalse(renamed.exists());
        assertTrue(VideoCacheUtils.getVideoWorksList(app).isEmpty());

        // A newly built screen reloads the cloud list from the server, so tab 1 still holds the
        // earlier upload.
        MyWorksActivity again = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        assertEquals(1, list(again, 1).getAdapter().getItemCount());
    }

    /**
     * Uploads three works in a row. The first two must show VideoUploadSucceedDialog. The third is
     * not awaited: the server's count stays at 2 and the VIP page opens instead.
     */
    @Test
    public void uploadStopsAtTheQuotaAndOffersVip() throws Throwable {
        signIn("13700000002");
        for (int i = 0; i < 3; i++) {
            ShareVideoActivity share = shareScreen(work("q" + i + ".mp4"));
            share(share, 0); // upload
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
            // Only i = 0 and 1 wait for the success dialog; for i = 2 the refusal is checked after
            // the loop.
            if (i < 2) {
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoUploadSucceedDialog);
            }
        }
        idle();
        // Reads the user object the app keeps in memory, which the upload replies update, not a
        // freshly fetched copy.
        assertEquals(2, MyApplication.getInstance().getUserInfo().config.uploadCount);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewVipActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Share position 1 ends in the not-installed toast, because Robolectric's package manager has
     * no such app installed.
     */
    @Test
    public void shareToWeChatReportsItIsNotInstalled() throws Throwable {
        signIn("13700000003");
        share(shareScreen(work("w.mp4")), 1);
        assertEquals(app.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
    }

    /** "更多" hands the work to the chosen app as a content URI, which that app can read. */
    @Test
    public void shareToOtherAppsHandsOverAReadableVideo() throws Throwable {
        // as on a device, DCIM lies inside external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // Position 7 is the "更多" entry. The started intent is a chooser, whose EXTRA_INTENT
        // carries the share intent with the video in EXTRA_STREAM.
        File video = work("more.mp4");
        share(shareScreen(video), 7);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading through the app's own content resolver proves the URI resolves. The bytes must
        // equal the source file.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void viewIntentForAVideoOpensThePlayer() throws Throwable {
        // ShadowMediaPlayer fails to prepare a source it has no info for. Here the source is given
        // a duration of 1000 ms and no preparation delay.
        File video = work("open.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The manifest must route a VIEW of a video/mp4 file URI to VideoHelperActivity.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        assertEquals(VideoHelperActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // VideoHelperActivity only forwards the intent. Robolectric records the started
        // VideoActivity intent without launching it, so the test builds that activity from the
        // intent itself.
        Robolectric.buildActivity(VideoHelperActivity.class, view).setup();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        idle();
        CustomViewPlayer videoView = player.findViewById(R.id.video_player);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, videoView.getCurrentState());
    }

    /**
     * A share text with a link is put on the clipboard; btn_copy reads it, and btn_save appears
     * once extraction finishes. A non-VIP save opens the VIP page. The test then buys VIP, signs
     * in again to refresh the user, and saves once more.
     */
    @Test
    public void shareLinkDownloadsTheSiteVideoForVipOnly() throws Throwable {
        UserInfo user = signIn("13700000004");
        ClipBoardUtil.copy(app, "海边日落 https://v.douyin.com/dy7001/ 复制此链接，打开抖音搜索，直接观看视频！");
        VideoExtractionActivity extract = Robolectric.buildActivity(VideoExtractionActivity.class).setup().get();
        extract.findViewById(R.id.btn_copy).performClick();
        waitFor(() -> extract.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);

        extract.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewVipActivity.class.getName(), next.getComponent().getClassName());

        BuyVipResponse order = (BuyVipResponse) new BuyVipRequest.Builder(app).setToken(user.token).setVipId(1)
                .setPayType(1).build().requestSynch();
        // Marks the order paid on the server. The repeated signIn fetches user info again, so the
        // app sees the new VIP state.
        Backend.pay(order.getData().order_id);
        signIn("13700000004");
        extract.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "视频已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The saved video must be the only file in DCIM/Camera, byte for byte the file the server
        // serves.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/preview-1.mp4")), Files.readAllBytes(saved[0].toPath()));
    }

    // ---- helpers ----

    /** Signs in through the request classes and keeps the user as the app does after login. */
    static UserInfo signIn(String phone) throws Throwable {
        // The SMS request must come first, since the captcha passed to login is read back from
        // Backend for that phone. Login answers a token, and the user info request with that token
        // answers the user.
        Context ctx = RuntimeEnvironment.getApplication();
        new SendSmsRequest.Builder(ctx).setPhone(phone).build().requestSynch();
        String token = (String) new LoginRequest.Builder(ctx).setType(1).setPhone(phone)
                .setCaptcha(Backend.smsCode(phone)).build().requestSynch().getData();
        UserInfo user = (UserInfo) new UserInfoRequest.Builder(ctx).setToken(token).build().requestSynch().getData();
        // The token and isLogin are set on the user before storing it, as the app does after
        // login.
        user.token = token;
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** A saved work: a small video in DCIM/Camera, recorded as the preview screen records it. */
    static File work(String name) throws Throwable {
        // mkdirs is needed because DCIM/Camera may not exist yet in a fresh test environment.
        // REPLACE_EXISTING lets a name be reused.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.copy(Paths.get("stubs/server/data/files/preview-1.mp4"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        VideoWorksInfo info = new VideoWorksInfo();
        info.path = f.getAbsolutePath();
        info.template_id = "101";
        // Recording the path in VideoCacheUtils is what makes My works list the file; a copied
        // file alone would not be listed.
        VideoCacheUtils.updateVideoWorks(RuntimeEnvironment.getApplication(), info);
        return f;
    }

    /**
     * Passes the video's absolute path in the "videoPath" extra, which the share screen reads.
     */
    private ShareVideoActivity shareScreen(File video) {
        Intent intent = new Intent(app, ShareVideoActivity.class).putExtra("videoPath", video.getAbsolutePath());
        return Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
    }

    /**
     * Scrolling first and then idling binds the row. findViewHolderForAdapterPosition returns null
     * for a position that is not laid out.
     */
    private static void share(Activity share, int position) {
        RecyclerView rv = share.findViewById(R.id.rv_share);
        rv.scrollToPosition(position);
        idle();
        Finger.tap(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title));
    }

    /** The list of a works tab (0 phone, 1 cloud), once the server list has come. */
    private static RecyclerView list(MyWorksActivity works, int tab) throws Throwable {
        // The pager gets its adapter only after the server list arrives, hence the wait. Switching
        // without smooth scroll plus an idle lets the page's fragment create its view before the
        // list is read.
        final ViewPager pager = works.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(tab, false);
        idle();
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_works);
    }

    /** The empty note a works tab's page shows, or null where none shows. */
    private static String emptyNote(MyWorksActivity works, int tab) throws Throwable {
        // The empty note is a sibling of the list inside the page, so it is looked up from the
        // list's parent.
        View note = ((View) list(works, tab).getParent()).findViewById(R.id.ll_empty_page_layout);
        return note.getVisibility() == View.VISIBLE ? ((TextView) note.findViewById(R.id.tv_empty_content)).getText().toString() : null;
    }

    /**
     * Idles first so a pending adapter change (a rename, say) is bound before row 0's name is
     * read.
     */
    private static String name(RecyclerView rv) {
        idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Each menu entry's id is on a container, so the tap goes to its first child, the word.
     * Tapping the word is what a finger on the entry would hit.
     */
    private static void menu(RecyclerView rv, int item) {
        idle();
        Finger.tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
        Finger.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(item)).getChildAt(0)); // the entry's word
        idle();
    }

    /**
     * Advances the looper by 100 ms instead of a bare idle, so short delayed posts also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (requests answer on it) until the condition holds, at most 15 s. */
    static void waitFor(Callable<Boolean> condition) throws Throwable {
        // The deadline uses the wall clock, because replies come from other threads in real time.
        // Each 20 ms sleep gives those threads time, and idle() then runs the callbacks they post.
        // When the deadline passes, the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
