/*
 * Covers article-to-voice jobs and the screens around CreateVideoService. BatchCompileActivity
 * hands items to the service by intent, and queueVoice starts the service directly with one voice
 * item. Finished items land in the static listVideoInfo_complete, which the task screen and these
 * tests both read. voice() measures the produced mp3 with an external ffprobe process. playScreen
 * and click drive the save button of VideoTaskPlayActivity through its login, quota and VIP gates.
 */
package com.zc.shortvideo.helper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.BatchCompileActivity;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.VideoTaskActivity2;
import com.zc.shortvideo.helper.activity.videoedit.ShareVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoTaskPlayActivity;
import com.zc.shortvideo.helper.dialog.VideoDoneMoreDialog;
import com.zc.shortvideo.helper.fragment.TaskDoingFragment2;
import com.zc.shortvideo.helper.fragment.TaskDoneFragment2;
import com.zz.utils.ConfigUtils;
import com.zz.ui.dialog.TipsDialog;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.CreateVideoInfo;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.web.request.LoginRequest;
import com.zc.shortvideo.helper.web.request.SendSmsRequest;
import com.zc.shortvideo.helper.web.request.UserInfoRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.nio.charset.StandardCharsets;

/** Article → video/voice: queueing in CreateVideoService and the voice-over it makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CreateVideoServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Started once before any test, since the jobs and the sign-in requests need the server up.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Static lists outlive a single test, so both are emptied first; otherwise index-based reads
     * in voice() and the task screen's counts would see items from earlier tests.
     */
    @Before
    public void clear() {
        CreateVideoService.listVideoInfo.clear();
        CreateVideoService.listVideoInfo_complete.clear();
    }

    /**
     * Submitting checks only that the service is asked: the started intent is recorded but the
     * service does not run. Its first item must be a voice item carrying the whole text, both
     * sentences included.
     */
    @Test
    public void batchCompileQueuesTheArticlesInTheService() throws Throwable {
        signIn("13700000101");
        Intent intent = new Intent(app, BatchCompileActivity.class).putExtra("batch_type", "voice")
                .putExtra("content", "第一段文字。第二段文字。");
        BatchCompileActivity batch = Robolectric.buildActivity(BatchCompileActivity.class, intent).setup().get();
        batch.findViewById(R.id.batch_compile_tv_submit).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CreateVideoService.class.getName(), started.getComponent().getClassName());
        CreateItemInfo item = ((CreateVideoInfo) started.getSerializableExtra("infos")).getList().get(0);
        assertTrue(item.isToVoice());
        assertEquals("第一段文字。第二段文字。", item.getVideoInfo().content);
    }

    /**
     * The length of the mp3 must follow the text. Worked example: if the seven-character sentence
     * gives 1.8 s, the long paragraph must exceed 5.4 s.
     */
    @Test
    public void voiceJobWritesAnMp3AsLongAsItsText() throws Throwable {
        double shortVoice = voice("今天天气很好。");
        double longVoice = voice("今天天气很好，我们一起去公园散步。公园里有很多花，红的黄的都有。湖边的柳树长出了新叶，孩子们在草地上放风筝。");
        assertTrue(shortVoice + " / " + longVoice, shortVoice > 0.5 && longVoice > 3 * shortVoice);
    }


    /**
     * The task screen is built before any job exists, so the doing list starts empty. After
     * queueVoice and an idle, the doing list must show the one job. When the job finishes, the
     * screen must turn to 已完成 by itself; the wait allows 60 s because synthesis runs in real time.
     */
    @Test
    public void taskListShowsTheJobRunningThenDone() throws Throwable {
        VideoTaskActivity2 tasks = Robolectric.buildActivity(VideoTaskActivity2.class).setup().get();
        RecyclerView doing = list(tasks, TaskDoingFragment2.class);
        RecyclerView done = list(tasks, TaskDoneFragment2.class);
        assertEquals(0, doing.getAdapter().getItemCount());

        queueVoice("任务列表里的一段配音文字，正在生成。");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, doing.getVisibility());
        assertEquals(1, doing.getAdapter().getItemCount());

        // the done list shares the service's list, so its count leads the refresh: wait until the
        // screen has turned to 已完成 and laid out the finished cell
        View screen = tasks.getWindow().getDecorView();
        ViewPager pager = tasks.findViewById(R.id.task_viewpager);
        waitFor(() -> {
            // Laying out the window each round matters: getChildCount counts only laid-out rows,
            // not adapter items.
            Finger.layOut(screen);
            return pager.getCurrentItem() == 1 && done.getChildCount() == 1;
        }, 60000);
        assertEquals(0, doing.getAdapter().getItemCount());

        // a long press on the finished cell opens its menu only: the voice does not start, no screen opens
        Finger.longPress(done.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoDoneMoreDialog);
        assertFalse(CreateVideoService.listVideoInfo_complete.get(0).isPlaying());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * HOME_FIRST_VISIT is set before the screen is built. With no user signed in, the first save
     * opens LoginActivity.
     */
    @Test
    public void playScreenSaveIsGatedByLoginAndQuota() throws Throwable {
        ConfigUtils.setBoolean(app, "HOME_FIRST_VISIT", true);
        File target = new File(app.getCacheDir(), "saved.mp4");
        click(playScreen(target).findViewById(R.id.btn_export));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // without VIP, 0 of 3 saves used: saved, and the backend counts the save once, share screen included
        UserInfo user = signIn("13700000102");
        // Walks the quota from a non-VIP user with saves left. The local user object is the one
        // MyApplication holds, so its saveCount shows the app's own increment.
        assertFalse(user.isVip);
        assertTrue(user.config.saveCount < user.config.saveMaxCount);
        click(playScreen(target).findViewById(R.id.btn_export));
        waitFor(() -> target.isFile() && user.config.saveCount == 1, 15000);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is built, then given 1.5 s and an idle for any request it sends. The
        // server's count must still be 1 and the local count unchanged, so the share screen adds
        // no second save.
        Robolectric.buildActivity(ShareVideoActivity.class, share).setup();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo counted = (UserInfo) new UserInfoRequest.Builder(app).setToken(user.token).build().requestSynch().getData();
        assertEquals(1, counted.config.saveCount);
        assertEquals(1, user.config.saveCount);

        // at the limit: the 视频保存 upsell, nothing saved
        target.delete();
        user.config.saveCount = user.config.saveMaxCount;
        click(playScreen(target).findViewById(R.id.btn_export));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertEquals("视频保存", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertFalse(target.exists());

        // A VIP with 0 of 5 saves used passes the gate again and the file is written.
        user.isVip = true;
        user.config.saveCount = 0;
        user.config.saveMaxCount = 5;
        click(playScreen(target).findViewById(R.id.btn_export));
        waitFor(target::isFile, 15000);
    }

    /**
     * Copies a fresh task.mp4 each time and passes it as "videoPath", with the save destination as
     * "targetPath". The tests check only that destination.
     */
    private VideoTaskPlayActivity playScreen(File target) throws Throwable {
        File video = new File(app.getCacheDir(), "task.mp4");
        Files.copy(Paths.get("stubs/server/data/files/preview-1.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(app, VideoTaskPlayActivity.class).putExtra("videoPath", video.getPath())
                .putExtra("targetPath", target.getPath());
        return Robolectric.buildActivity(VideoTaskPlayActivity.class, intent).setup().get();
    }

    private static void click(View view) throws InterruptedException {
        // Sleeping 1.6 s clears that 1.5 s window; the idle afterwards runs the work the click
        // posted.
        Thread.sleep(1600); // ViewClickUtils drops taps within 1.5 s of the last
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both tabs use the same RecyclerView id, so the fragment is picked by class. The idle first
     * lets the pager attach its fragments. The test fails with an AssertionError when no fragment
     * of that class is attached.
     */
    private static RecyclerView list(VideoTaskActivity2 tasks, Class<?> tab) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.fragment_task_recycleview_doing);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Queues one voice item, waits for it in the completed list, answers the mp3's seconds. */
    static double voice(String text) throws Throwable {
        // The completed list's size before queueing is the index the new item will take, so the
        // item can be found by that index once the list grows.
        int done = CreateVideoService.listVideoInfo_complete.size();
        queueVoice(text);
        waitFor(() -> CreateVideoService.listVideoInfo_complete.size() > done, 60000);
        String path = CreateVideoService.listVideoInfo_complete.get(done).getComplete_path();
        assertTrue(path, path.endsWith(".mp3") && new File(path).isFile());
        // With these options ffprobe prints only the duration number, in seconds, without section
        // or key names. Output is read before waitFor, and exit status 0 must hold.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", path).start();
        String seconds = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, probe.waitFor());
        return Double.parseDouble(seconds);
    }

    /**
     * Builds one voice item with the default voice settings and sends it under the "info" key.
     * Unlike the batch screen, startCommand runs the service's onStartCommand directly on the test
     * thread.
     */
    static void queueVoice(String text) {
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        videoInfo.content = text;
        CreateItemInfo info = new CreateItemInfo();
        info.setVideoInfo(videoInfo);
        info.setToVoice(true);
        VoiceConfigInfo voice = new VoiceConfigInfo();
        voice.setDefault();
        info.setVoiceConfigInfo(voice);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        Robolectric.buildService(CreateVideoService.class, new Intent().putExtras(bundle)).create().startCommand(0, 1);
    }

    /** Signs in through the request classes and keeps the user as the app does after login. */
    static UserInfo signIn(String phone) throws Throwable {
        Context ctx = RuntimeEnvironment.getApplication();
        // Same sign-in as WorksTest: the SMS request comes first, because the captcha for login is
        // read back from Backend.
        new SendSmsRequest.Builder(ctx).setPhone(phone).build().requestSynch();
        String token = (String) new LoginRequest.Builder(ctx).setType(1).setPhone(phone)
                .setCaptcha(Backend.smsCode(phone)).build().requestSynch().getData();
        UserInfo user = (UserInfo) new UserInfoRequest.Builder(ctx).setToken(token).build().requestSynch().getData();
        user.token = token;
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds, at most millis. */
    static void waitFor(Callable<Boolean> condition, long millis) throws Throwable {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
