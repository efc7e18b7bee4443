/*
 * Shared test helpers for the tool screens. They make real media with the ffmpeg and ffprobe
 * command-line tools and feed what ffprobe reads into Robolectric's shadow retriever and player,
 * which answer only for registered files. They also provide a media-store provider for the album
 * picker, and drive screens by building activities, laying them out, tapping, dragging and running
 * the main looper. A typical test calls signIn, then video (which calls known), optionally
 * inStore, then toolsTab, tapTile and pick, or open. waitFor and idle let posted and background
 * work finish. State lives in static shadows and the application singleton.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.HomeActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tool tests share: media made with ffmpeg, the device's media store, the picker. */
public final class Tools {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Tools() {
    }

    /** A signed-in user whose record allows the given daily saves. */
    static UserInfo signIn(int saveMaxCount, int saveCount) {
        // Runs before anything else touches bitmaps, so native graphics start on the test thread.
        nativeGraphicsOnThisThread();
        UserInfo user = new UserInfo();
        user.isLogin = true;
        user.token = "test-token";
        user.user_id = "1";
        user.config.saveMaxCount = saveMaxCount;
        user.config.saveCount = saveCount;
        // This replaces the application-wide user, and the screens read the save limits from it.
        MyApplication.getInstance().setUserInfo(user);
        return user;
    }

    /**
     * Robolectric's native graphics set up on the test's thread (set up first on an image
     * loader's thread, in parallel, they may abort the JVM).
     */
    private static void nativeGraphicsOnThisThread() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // 16 bytes fits the 2x2 bitmap at 4 bytes a pixel.
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(16));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A PNG encode and decode exercises the codec paths once, alongside pixel creation and
        // copying.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
    }

    /** A clip of the lavfi video source (e.g. "color=c=blue:size=320x240") with a tone. */
    public static String video(File dir, String name, String source, double seconds) throws Exception {
        File out = new File(dir, name);
        // Both lavfi inputs never end, so -t caps the output at the requested seconds; -y
        // overwrites an earlier file of that name, and the second input gives a 440 Hz audio
        // track.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source,
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds),
                "-c:v", "libx264", "-b:v", "2M", "-pix_fmt", "yuv420p", "-c:a", "aac", out.getPath());
        // Registration happens before the path is returned, so any screen opened on it gets
        // metadata.
        known(out.getPath());
        return out.getPath();
    }

    /**
     * Tells the device's media retriever (Robolectric's holds only what it is given) what ffprobe
     * reads from the file, as a device would read it.
     */
    static void known(String path) throws Exception {
        // Width and height come back as two lines; a file with no video stream yields one empty
        // entry and gets no size keys.
        String[] v = probe(path, "v:0", "stream=width,height").trim().split("\n");
        String duration = probe(path, null, "format=duration").trim();
        String bitrate = probe(path, null, "format=bit_rate").trim();
        // Seconds become truncated milliseconds, e.g. "4.000000" gives 4000.
        long ms = (long) (Double.parseDouble(duration) * 1000);
        if (v.length == 2) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, v[0].trim());
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, v[1].trim());
            // Rotation is always reported as 0.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, bitrate);
        // The shadow player gets the same duration, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
    }

    /** ffprobe's values (one a line) of the entries, of one stream when select is given. */
    static String probe(String path, String select, String entries) throws Exception {
        // Error-level logging keeps stdout to values only.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (select != null) {
            cmd.addAll(Arrays.asList("-select_streams", select));
        }
        // The nw=1:nk=1 output format drops section wrappers and keys, leaving bare values one per
        // line.
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "default=nw=1:nk=1", path));
        // The output is decoded with the platform's default charset.
        return new String(run(cmd.toArray(new String[0])));
    }

    /** The codec types of the file's streams, e.g. "video,audio". */
    static String streams(String path) throws Exception {
        // Lines become commas, so "video\naudio" gives "video,audio".
        return probe(path, null, "stream=codec_type").trim().replace("\n", ",");
    }

    /** The first frame as RGB bytes. */
    static byte[] frame(String path) throws Exception {
        // The frame goes to stdout ("-") and is captured by run; a 320x240 clip gives 230400 bytes
        // (320 × 240 × 3).
        return run("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    static byte[] run(String... cmd) throws Exception {
        // Inheriting stderr sends tool errors to the test output instead of a pipe that nobody
        // reads.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // stdout is read to the end before waitFor, so a tool whose output exceeds the pipe buffer
        // cannot block while the test waits for it.
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        // A non-zero exit fails the test, with the full command in the message.
        assertEquals("exit of " + String.join(" ", cmd), 0, p.waitFor());
        return out.toByteArray();
    }

    /** The videos of the device's media store: a provider that lists what a test inserts. */
    public static void inStore(String... paths) {
        // This creates the provider and registers it under the media-store authority; the rows
        // live in that instance.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // DATE_MODIFIED is in seconds.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, paths[i]);
            values.put(MediaStore.Video.Media.SIZE, new File(paths[i]).length());
            // Every row reports 2000 ms, whatever the file's real length.
            values.put(MediaStore.Video.Media.DURATION, 2000);
            // newest first in the picker: the first path is listed first
            values.put(MediaStore.Video.Media.DATE_MODIFIED, now - i);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order and are never removed.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and order arguments are ignored, so every query returns
            // these five columns with rows in insertion order.
            String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Any other URI gets an empty cursor.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < rows.size(); i++) {
                    ContentValues row = rows.get(i);
                    // _ID is the 1-based position, so the second row gets id 2, matching the URI
                    // its insert returned.
                    cursor.addRow(new Object[]{i + 1, row.get(columns[1]), row.get(columns[2]), row.get(columns[3]), row.get(columns[4])});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned URI ends in the new row count, e.g. the third insert yields .../3.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The album picker as a tool tile opens it (video, the tile's model and max). */
    static Intent pickerFor(int model, int max) {
        return new Intent(RuntimeEnvironment.getApplication(), SelectAlbumActivity.class)
                .putExtra("media", 1).putExtra("model", model).putExtra("max", max);
    }

    /** Picks the first n videos the picker lists, in order, and returns its result. */
    static Intent pick(Intent picker, int n) throws Exception {
        // setup() takes the picker through create, start and resume.
        SelectAlbumActivity album = Robolectric.buildActivity(SelectAlbumActivity.class, picker).setup().get();
        RecyclerView list = album.findViewById(R.id.rv_list);
        // Positions 1 to n are tapped and position 0 never is, so at least n+1 items must be
        // listed.
        waitFor(() -> list.getAdapter().getItemCount() > n);
        for (int i = 1; i <= n; i++) {
            // Each round is laid out again first, because findViewHolderForAdapterPosition returns
            // null for a position with no laid-out view.
            layOut(album);
            Finger.tap(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_image));
        }
        album.findViewById(R.id.btn_ok).performClick();
        // Pressing OK must finish the picker with RESULT_OK; its result intent is what the tile's
        // screen receives.
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        return shadowOf(album).getResultIntent();
    }

    /** The home screen on its tools tab, storage granted (the tiles ask for it first). */
    static HomeActivity toolsTab() {
        // With both storage permissions granted, a tile goes straight to its screen instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // position 1 selects the tools tab.
        Intent tools = new Intent(app(), HomeActivity.class).putExtra("position", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tools).setup().get();
        idle();
        return home;
    }

    /**
     * Taps the tools tab's tile of that title (the tab scrolled until it shows) and returns the
     * activity it starts.
     */
    static Intent tapTile(HomeActivity home, String title) {
        // Layout first, so the nested recycler views have attached children to search.
        layOut(home);
        RecyclerView groups = home.findViewById(R.id.rv_more);
        // Only tiles whose views are currently attached can be found.
        for (int g = 0; g < groups.getChildCount(); g++) {
            RecyclerView cells = groups.getChildAt(g).findViewById(R.id.tools_item_recyview);
            for (int c = 0; c < cells.getChildCount(); c++) {
                TextView name = cells.getChildAt(c).findViewById(R.id.tv_title);
                if (title.contentEquals(name.getText())) {
                    Finger.reveal(name);
                    Finger.tap(name);
                    // The intent is consumed here, so a later getNextStartedActivity returns the
                    // one after it.
                    Intent started = shadowOf(home).getNextStartedActivity();
                    assertNotNull("the tile " + title + " starts nothing", started);
                    return started;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The tools tab after tapping the tile and picking the first n videos in the picker it opens. */
    static HomeActivity toolsTabAfter(String title, int n) throws Exception {
        HomeActivity home = toolsTab();
        Intent picker = tapTile(home, title);
        // The home screen receives the picker's result as if the picker had returned to it.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, pick(picker, n));
        idle();
        return home;
    }

    /**
     * The home screen's tools tab, having started the picker (request 1000) as its tiles do and
     * received the picker's result.
     */
    static HomeActivity toolsTabWith(Intent picker, Intent result) {
        HomeActivity home = toolsTab();
        // receiveResult matches the intent started here and delivers the result under request code
        // 1000.
        home.startActivityForResult(picker, 1000);
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
        return home;
    }

    /** The activity `from` starts next (skipping the picker), waiting for it at most 60 s. */
    static Intent next(Activity from) throws Exception {
        // A one-slot array lets the lambda hand its find back out.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Every started intent is drained in order; picker intents are consumed and skipped,
            // and the first other one is kept.
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (!SelectAlbumActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Builds and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component; the unchecked cast fails only where the
        // caller assigns.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layOut(activity);
        idle();
        return activity;
    }

    static void idle() {
        // Runs every main-looper task due at the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (FFmpeg and background work report on it) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 60 s deadline is wall-clock time, checked before each round.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets background threads progress; the 100 ms idleFor then runs main-looper
            // tasks due in that time, so a post delayed 500 ms fires after five rounds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured exactly at the display size, so views get real widths and
        // heights before touch coordinates are taken from them.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // The idle that follows runs work that layout posted.
        root.layout(0, 0, w, h);
        idle();
    }

    /** A finger pressed at (x0,y0), moved to (x1,y1) and lifted, in the view's coordinates. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share the down time t and step 10 ms apart.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A single midpoint move comes before the final position, e.g. 0 to 100 moves through 50
        // then 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
