/*
 * Robolectric tests that drive the home tabs, the pasted-link parser, the article and voice
 * editors and the drafts list against the backend started once in @BeforeClass. Answers arrive on
 * other threads, so tests never assume a result is ready. Instead they poll with waitFor, or let
 * time pass with idle; both step the paused main looper in 100 ms slices and sleep briefly between
 * them. Views are laid out with Finger.layOut before Finger.tap touches them. Several tests write
 * shared state before building a screen: a logged-in UserInfo on MyApplication, and ConfigUtils
 * values such as the first-visit flag or the saved voice settings.
 */
package com.zc.shortvideo.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.Backend;
import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.TestApp;
import com.zc.shortvideo.helper.activity.videoedit.Article2VideoDetailActivity;
import com.zc.shortvideo.helper.activity.videoedit.EditArticleVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.EditArticleVoiceActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dialog.BatchChooseCreateDialog;
import com.zc.shortvideo.helper.dialog.BatchVideoCreaterDialog;
import com.zc.shortvideo.helper.dialog.GuideHomeDialog;
import com.zc.shortvideo.helper.fragment.HomeFragmentNew;
import com.zc.shortvideo.helper.fragment.NewsMainFragment;
import com.zc.shortvideo.helper.js.WebViewUtils;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.Article2VideoUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zz.utils.ConfigUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The home article tabs, a pasted link parsed, the drafts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ArticlesTest {
    /**
     * Served by the backend; it is read over the network as a page source, pasted as a link, and
     * expected as the URL a feed row opens.
     */
    private static final String ARTICLE_1 = "https://api.app-host.example:808/one-wave-news/article?id=1";

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs for each test class; when the server already listens, Backend.start swallows the
        // BindException, so one server serves every class.
        Backend.start();
    }

    /** Tab 0 lists the material groups and article channels (their articles fetched); two picked channels make a batch. */
    @Test
    public void batchTabPicksChannelsIntoABatch() {
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.rv_batch_select);
        // Waits for both conditions because the grid's four entries and the channel articles
        // stored under "article2" arrive separately.
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && ConfigUtils.getString(app, "article2", "").contains("短视频剪辑入门"));
        // Lets the grid lay out its children so getChildAt returns rows.
        idle(200);
        // Position 0 holds the first material group and position 2 the first article channel, per
        // the order the class comment gives.
        assertEquals("励志", text(grid.getChildAt(0), R.id.tv_batch_text));
        assertEquals("推荐", text(grid.getChildAt(2), R.id.tv_batch_text));
        assertTrue(ConfigUtils.getString(app, "article1", "").contains("春天的第一场雨"));

        Finger.layOut(home.getWindow().getDecorView());
        // Tapping two channels picks them; the second pick brings up the batch dialog checked
        // next.
        Finger.tap(grid.getChildAt(2).findViewById(R.id.tv_batch_text));
        Finger.tap(grid.getChildAt(3).findViewById(R.id.tv_batch_text));
        Dialog batch = ShadowDialog.getLatestDialog();
        assertTrue(batch instanceof BatchVideoCreaterDialog && batch.isShowing());
        batch.findViewById(R.id.tv_create_create).performClick();
        // Polled, because the batch screen starts only after the dialog's work is done.
        Intent compile = waitForStart(home);
        assertEquals(BatchCompileActivity.class.getName(), compile.getComponent().getClassName());
        // One ArticleInfo2 per picked channel; the expected order matches both the grid order and
        // the tap order here.
        ArrayList<?> articles = (ArrayList<?>) compile.getSerializableExtra("batch_compile");
        assertEquals(2, articles.size());
        assertEquals("春天的第一场雨", ((ArticleInfo2) articles.get(0)).title);
        assertEquals("手机拍视频的技巧", ((ArticleInfo2) articles.get(1)).title);
    }

    /** With nothing picked, a quick swipe to the left across the tabs turns to the next one. */
    @Test
    public void swipeTurnsToTheNextTab() {
        HomeActivity home = home();
        ViewPager tabs = home.findViewById(R.id.viewpager);
        View root = home.getWindow().getDecorView();
        Finger.layOut(root);
        Rect shown = new Rect();
        assertTrue(tabs.getGlobalVisibleRect(shown));
        // Starts 20 px in from the pager's right edge, at its vertical middle.
        float x = shown.right - 20, y = shown.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // Dispatched through the decor view so every parent sees the touch in turn, as with a real
        // finger.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 40 px, 10 ms apart: 200 px to the left in 50 ms, fast enough to count
            // as a fling.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
        }
        // Lifts 10 ms after the last move at the same point, x − 200, ending the fling.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
        assertEquals(1, tabs.getCurrentItem());
    }

    /** The first visit's guide lists the channels with its picks marked; a tap on a pick drops it. */
    @Test
    public void guideTapDropsAPickedChannel() {
        // False makes the first-visit guide show.
        ConfigUtils.setBoolean(app, HomeFragmentNew.isFistUsed, false);
        BatchVideoCreaterDialog.dismiss(true);
        // Built here rather than through home(), which would set the flag back to true and skip
        // the guide.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 0)).setup().get();
        RecyclerView grid = home.findViewById(R.id.rv_batch_select);
        // Waits for the grid and the guide together, since the guide comes up only after the
        // screen has loaded.
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && ShadowDialog.getLatestDialog() instanceof GuideHomeDialog);
        Dialog guide = ShadowDialog.getLatestDialog();
        Finger.layOut(guide.getWindow().getDecorView());
        // Moves the guide to its channel step; the list is then looked up through getLatestDialog
        // again.
        Finger.tap(guide.findViewById(R.id.guide_home_img_item));
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.guide_home_list_recycleview);
        Finger.layOut(channels.getRootView());
        TextView tech = null;
        // Found by text, not position, so the row order does not matter; a missing row leaves tech
        // null and fails at the assert.
        for (int i = 0; i < channels.getChildCount(); i++) {
            TextView name = channels.getChildAt(i).findViewById(R.id.tv_batch_text);
            if ("科技".contentEquals(name.getText())) tech = name;
        }
        // The guide opens with its picks already selected.
        assertTrue(tech.isSelected());
        Finger.tap(tech);
        assertFalse(tech.isSelected());
    }

    /** Tab 1 lists a channel's feed; picked rows open the batch bar; an item's button opens its page. */
    @Test
    public void feedTabSelectsAndOpensArticles() {
        HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        ViewPager[] pages = new ViewPager[1];
        // The array lets the lambda hand the found pager back out; the tab's view is built later,
        // so it may be missing at first.
        waitFor(() -> (pages[0] = home.findViewById(R.id.vp_batch_video)) != null && pages[0].getAdapter() != null);
        // One page per channel, four in all.
        assertEquals(4, pages[0].getAdapter().getCount());
        pages[0].setCurrentItem(2, false);
        RecyclerView[] feed = new RecyclerView[1];
        // currentList stays null until the current page's fragment has a view; the feed then needs
        // its three rows.
        waitFor(() -> (feed[0] = currentList(pages[0])) != null && feed[0].getAdapter().getItemCount() == 3);
        Finger.layOut(home.getWindow().getDecorView());
        assertEquals("春天的第一场雨", text(feed[0].getChildAt(0), R.id.tv_title));

        // Tapping two row titles picks both, which shows the batch bar.
        Finger.tap(feed[0].getChildAt(0).findViewById(R.id.tv_title));
        Finger.tap(feed[0].getChildAt(1).findViewById(R.id.tv_title));
        // The first fragment on the home screen is the article tab that owns the batch bar.
        HomeFragmentNew tab = (HomeFragmentNew) home.getSupportFragmentManager().getFragments().get(0);
        BatchChooseCreateDialog bar = tab.getChooseCreateDialog();
        assertTrue(bar.isShowing());
        // The voice button sets batch_type to "voice" on the compile screen it starts.
        bar.findViewById(R.id.batch_create_voice).performClick();
        // Read at once, with no wait.
        Intent compile = shadowOf(home).getNextStartedActivity();
        assertEquals("voice", compile.getStringExtra("batch_type"));
        assertEquals(2, ((ArrayList<?>) compile.getSerializableExtra("batch_compile")).size());

        // Laid out again, since the bar was shown over the screen before this tap.
        Finger.layOut(home.getWindow().getDecorView());
        // The row's action button, not its title, opens the article page.
        Finger.tap(feed[0].getChildAt(0).findViewById(R.id.tv_action));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The page is built from the started intent, so it loads the row's link and shows its
        // title.
        ArticleWebViewActivity page = Robolectric.buildActivity(ArticleWebViewActivity.class, open).setup().get();
        assertEquals(ARTICLE_1, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("春天的第一场雨", text(page.getWindow().getDecorView(), R.id.tv_activity_title));
    }

    /**
     * A served article page parses to its title, text and pictures. Robolectric's WebView
     * loads no page, so the test hands WebViewUtils the page source its script would read.
     */
    @Test
    public void pastedLinkParsesTheServedPage() throws Exception {
        String html;
        // The real served page, so the parser is checked on what the backend actually returns.
        try (InputStream in = new URL(ARTICLE_1).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The link sits inside other words, so analyUlr has to pick it out; pageLoaded then checks
        // that it loaded exactly ARTICLE_1.
        CreateItemInfo parsed = parse("看看这篇 " + ARTICLE_1, ARTICLE_1, html);

        ArticleVideoInfo article = parsed.getVideoInfo();
        assertEquals(ARTICLE_1, parsed.getUrl());
        assertEquals("春天的第一场雨", article.title);
        assertEquals("一场细雨过后，城市里的树都绿了。人们走出家门，感受春天的气息。", article.content);
        // The served page has one picture, which becomes the only selectable item.
        assertEquals(1, article.selectItems.size());
        assertEquals("https://api.videohelper.example:808/files/cover-1.jpg", article.selectItems.get(0).image);
    }

    /** A page that loads but that no parser knows ends in the error, not in a crash. */
    @Test
    public void unknownPageEndsInTheError() throws Exception {
        Article2VideoUtils utils = new Article2VideoUtils(app, null);
        boolean[] failed = new boolean[1];
        // An article id the parsers cannot read.
        String unknown = "https://api.app-host.example:808/one-wave-news/article?id=404";
        utils.analyUlr(unknown, false, new Article2VideoUtils.AnalyUrlListener() {
            @Override
            public void onCompleted(CreateItemInfo info) {
                fail("parsed");
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        });
        // A page with neither a title nor an article body.
        pageLoaded(utils, unknown, "<html><body><p>没有文章</p></body></html>");
        waitFor(() -> failed[0]);
        idle(300); // the parse task finishes after reporting
    }

    /** An article of two paragraphs reads in the page's order. */
    @Test
    public void articleParagraphsKeepThePageOrder() throws Exception {
        String two = "https://api.app-host.example:808/one-wave-news/article?id=2";
        // A title in h1.article__title and two paragraphs in article; they join with no separator
        // into "第一段。第二段。".
        CreateItemInfo parsed = parse(two, two, "<html><body><h1 class=\"article__title\">雨</h1>"
                + "<article><p>第一段。</p><p>第二段。</p></article></body></html>");
        assertEquals("第一段。第二段。", parsed.getVideoInfo().content);
    }

    /** The pasted text parsed, once the WebView has loaded the page of url with that source. */
    private CreateItemInfo parse(String pasted, String url, String html) throws Exception {
        Article2VideoUtils utils = new Article2VideoUtils(app, null);
        // The array carries the callback's result out; an error fails at once.
        CreateItemInfo[] parsed = new CreateItemInfo[1];
        utils.analyUlr(pasted, false, new Article2VideoUtils.AnalyUrlListener() {
            @Override
            public void onCompleted(CreateItemInfo info) {
                parsed[0] = info;
            }

            @Override
            public void onError() {
                fail("not parsed");
            }
        });
        pageLoaded(utils, url, html);
        // Parsing finishes on another thread, so the result is polled.
        waitFor(() -> parsed[0] != null);
        return parsed[0];
    }

    /** The WebView's page, loaded: the source its script reads. */
    private static void pageLoaded(Article2VideoUtils utils, String url, String html) throws Exception {
        // Reaches the WebView through utils.webViewUtils.webView by reflection; field fails if
        // either value is null.
        WebView web = (WebView) field(field(utils, "webViewUtils"), "webView");
        // Proves analyUlr loaded the URL it pulled from the pasted text before any source is
        // handed over.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Reports the load as finished before the source arrives, the order a real page load would
        // give.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        ((WebViewUtils.GetSource) shadowOf(web).getJavascriptInterface("getSource")).showSource(html);
    }

    /**
     * The article's editor opens the detail screen: both its lists show rows, the
     * title is edited in its dialog, 列表 saves the draft and back hands the item to the editor.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words of their real width, as the dialog measures them
    public void detailScreenHandsTheArticleBackToTheEditor() {
        // The editor's actions need a logged-in user, set on the app singleton.
        UserInfo user = new UserInfo();
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        CreateItemInfo item = new CreateItemInfo();
        ArticleVideoInfo article = new ArticleVideoInfo();
        article.title = "标题";
        article.content = "文章的内容";
        ArticleVideoItem picture = new ArticleVideoItem();
        picture.image = "https://api.videohelper.example:808/files/cover-1.jpg";
        // One picture, so the detail screen's picture list has a row to show.
        article.selectItems.add(picture);
        item.setVideoInfo(article);
        EditArticleVideoActivity editor = Robolectric.buildActivity(EditArticleVideoActivity.class,
                new Intent(app, EditArticleVideoActivity.class).putExtra("info", item)).setup().get();
        RecyclerView styles = editor.findViewById(R.id.edit_content_recycleview_style);
        // The style list loads from the backend, so it is polled.
        waitFor(() -> styles.getAdapter().getItemCount() > 0);
        Finger.layOut(editor.getWindow().getDecorView());
        // The first tap downloads the template.
        Finger.tap(styles.getChildAt(0).findViewById(R.id.item_article_img_style)); // downloads the template
        // Laid out again on each poll, since hiding the download badge changes the row.
        waitFor(() -> {
            Finger.layOut(editor.getWindow().getDecorView());
            return styles.getChildAt(0).findViewById(R.id.item_article_img_download).getVisibility() == View.GONE;
        });
        Finger.tap(styles.getChildAt(0).findViewById(R.id.item_article_img_style)); // selects it
        idle(1600); // past the double-tap guard
        Finger.tap(editor.findViewById(R.id.edit_content_tv_detail));
        // Started for a result; the same intent is used later to hand the result back.
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Article2VideoDetailActivity.class.getName(), open.getComponent().getClassName());

        Article2VideoDetailActivity detail = Robolectric.buildActivity(Article2VideoDetailActivity.class, open).setup().get();
        RecyclerView pictures = detail.findViewById(R.id.detail_recycleview_img);
        RecyclerView templates = detail.findViewById(R.id.detail_recycleview_template);
        // The template list loads from the backend; the picture list is filled from the article
        // itself.
        waitFor(() -> templates.getAdapter().getItemCount() > 0);
        Finger.layOut(detail.getWindow().getDecorView());
        assertTrue(pictures.getChildCount() > 0 && templates.getChildCount() > 0); // both lists show rows
        Finger.tap(detail.findViewById(R.id.detail_img_title));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_edit_text_edit)).setText("春天的第一场雨");
        Finger.layOut(edit.getWindow().getDecorView());
        Finger.tap(edit.findViewById(R.id.dialog_edit_text_tv_confirm));
        assertEquals("春天的第一场雨", text(detail.getWindow().getDecorView(), R.id.detail_tv_title));
        idle(1600); // past the double-tap guard
        // Brought into view first, so the tap lands on a visible button.
        Finger.reveal(detail.findViewById(R.id.detail_tv_to_list));
        Finger.tap(detail.findViewById(R.id.detail_tv_to_list)); // saves the draft
        // The save hint toast shows that the draft was stored.
        waitFor(() -> app.getString(R.string.center_save_product_hint).equals(ShadowToast.getTextOfLatestToast()));
        Finger.tap(detail.findViewById(R.id.iv_back));
        // The two activities are built separately, so the test delivers the detail screen's result
        // to the editor itself.
        shadowOf(editor).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // After the hand-back the editor still shows the article's content.
        assertEquals("文章的内容", text(editor.getWindow().getDecorView(), R.id.edit_content_tv_descrip));
    }

    /**
     * The voice-only editor on a long article, opened as the drafts list opens it: the
     * voice type dialog's 精品 tab shows its list; 视频 queues the voice-over.
     */
    @Test
    public void voiceEditorQueuesTheVoiceOver() {
        UserInfo user = new UserInfo();
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        CreateItemInfo item = new CreateItemInfo();
        item.setToVoice(true);
        ArticleVideoInfo article = new ArticleVideoInfo();
        article.title = "标题";
        // Twenty lines of text make a long article.
        article.content = String.join("\n", Collections.nCopies(20, "文章的内容"));
        item.setVideoInfo(article);
        EditArticleVoiceActivity voice = Robolectric.buildActivity(EditArticleVoiceActivity.class,
                new Intent(app, EditArticleVoiceActivity.class).putExtra("info", item).putExtra("isEdit", true)).setup().get();
        RecyclerView settings = voice.findViewById(R.id.voice_config_recycleview);
        // The voice settings list has five rows; row 1 is the voice type.
        waitFor(() -> settings.getAdapter().getItemCount() == 5);
        Finger.layOut(voice.getWindow().getDecorView());
        Finger.tap(settings.getChildAt(1).findViewById(R.id.item_voice_config_layout)); // the voice type
        View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Finger.layOut(types);
        // Switches the type dialog to its 精品 tab.
        Finger.tap(types.findViewById(R.id.dialog_voice_type_tv_special));
        Finger.layOut(types);
        RecyclerView special = types.findViewById(R.id.dialog_voice_type_recycleview_special);
        // The list has to be shown and measured, not just filled.
        assertTrue(special.getChildCount() > 0 && special.getChildAt(0).isShown() && special.getHeight() > 0);
        Finger.tap(types.findViewById(R.id.dialog_voice_type_tv_cancel));

        idle(1600); // past the double-tap guard
        Finger.tap(voice.findViewById(R.id.to_voice_tv_to_video));
        // 视频 starts CreateVideoService rather than an activity.
        Intent queued = shadowOf(voice).getNextStartedService();
        assertEquals(CreateVideoService.class.getName(), queued.getComponent().getClassName());
        // The to-voice flag survives into the queued item.
        assertTrue(((CreateItemInfo) queued.getSerializableExtra("info")).isToVoice());
    }

    /** The voice settings saved earlier go with the queued voice-over. */
    @Test
    public void savedVoiceSettingsGoWithTheVoiceOver() {
        UserInfo user = new UserInfo();
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        // Stored settings with speed 8, unlike the other values of 5, so the assert shows they
        // were read rather than defaulted.
        ConfigUtils.setString(app, "VoiceConfigInfo", "{\"voiceSpeed\":8,\"voiceTone\":5,\"voiceVolume\":5,\"voiceType\":0}");
        CreateItemInfo item = new CreateItemInfo();
        item.setToVoice(true);
        ArticleVideoInfo article = new ArticleVideoInfo();
        article.title = "标题";
        article.content = "文章的内容";
        item.setVideoInfo(article);
        EditArticleVoiceActivity voice = Robolectric.buildActivity(EditArticleVoiceActivity.class,
                new Intent(app, EditArticleVoiceActivity.class).putExtra("info", item).putExtra("isEdit", true)).setup().get();
        idle(1600); // past the double-tap guard
        Finger.layOut(voice.getWindow().getDecorView());
        Finger.tap(voice.findViewById(R.id.to_voice_tv_to_video));
        CreateItemInfo queued = (CreateItemInfo) shadowOf(voice).getNextStartedService().getSerializableExtra("info");
        // The editor takes the stored speed into the queued item.
        assertEquals(8, queued.getVoiceConfigInfo().getVoiceSpeed());
    }

    /** The guard on 视频, 列表 and the like: a second tap soon after a slow one is held back. */
    @Test
    public void quickTapAfterASlowOneIsHeldBack() {
        // The first call records a time; its result is not checked.
        ViewClickUtils.isFastDoubleClick();
        idle(1600);
        // 1600 ms later the guard lets the call through and records it again.
        assertFalse(ViewClickUtils.isFastDoubleClick());
        // An immediate repeat falls inside the guard and is held back.
        assertTrue(ViewClickUtils.isFastDoubleClick());
    }

    /**
     * Drafts saved through ProductVideoDbUtils are listed in the home's drafts, newest
     * first, each kept by its own address though one starts like the other; deleting the newer
     * leaves the older, deleting the last shows 暂无草稿 at once.
     */
    @Test
    public void savedDraftIsListedAndDeleted() {
        UserInfo user = new UserInfo();
        user.isLogin = true;
        MyApplication.getInstance().setUserInfo(user);
        String[] titles = {"旧草稿", "草稿标题"};
        // The second address is a prefix of the first, so a lookup by prefix would mix the two
        // drafts up.
        String[] urls = {"https://api.app-host.example:808/article/8404/", "https://api.app-host.example:808/article/840"};
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            CreateItemInfo draft = new CreateItemInfo();
            ArticleVideoInfo article = new ArticleVideoInfo();
            article.title = title;
            article.content = "草稿内容";
            draft.setVideoInfo(article);
            draft.setUrl(urls[i]);
            // 1,000,000 for the first and 2,000,000 for the second, so the second is newer and
            // listed first.
            draft.setComplete_time(1000000L * (i + 1));
            // Saved off the main thread; the idle gives the save time to finish before the next
            // one.
            ProductVideoDbUtils.getInstance(app).saveInfosItemOnAsyn(draft, true, app);
            idle(1000);
        }

        HomeActivity home = home();
        Finger.layOut(home.getWindow().getDecorView());
        // The first entry of the product list on the home screen opens the drafts screen.
        Finger.tap(((ViewGroup) home.findViewById(R.id.home_layout_product_list)).getChildAt(0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoProductActivity.class.getName(), open.getComponent().getClassName());
        VideoProductActivity drafts = Robolectric.buildActivity(VideoProductActivity.class, open).setup().get();
        RecyclerView list = drafts.findViewById(R.id.product_recycleview);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        // Each row shows its title followed by 的视频, newest first.
        assertEquals("草稿标题的视频", text(list.getChildAt(0), R.id.product_item_tv_name));

        idle(1600); // past the double-tap guard
        deleteFirstDraft(drafts, list);
        // The adapter drops the deleted row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle(1000);
        // A fresh screen, built without an intent, shows that the delete reached storage.
        VideoProductActivity again = Robolectric.buildActivity(VideoProductActivity.class).setup().get();
        RecyclerView left = again.findViewById(R.id.product_recycleview);
        waitFor(() -> left.getVisibility() == View.VISIBLE && left.getChildCount() == 1);
        assertEquals("旧草稿的视频", text(left.getChildAt(0), R.id.product_item_tv_name));

        idle(1600);
        deleteFirstDraft(again, left);
        // Checked with no wait: deleting the last draft shows the empty view at once.
        assertEquals(View.VISIBLE, again.findViewById(R.id.product_date_null).getVisibility());
        assertEquals(View.GONE, left.getVisibility());
    }

    /** Touches the first row's 更多, then 删除 in its sheet. */
    private static void deleteFirstDraft(VideoProductActivity drafts, RecyclerView list) {
        Finger.layOut(drafts.getWindow().getDecorView());
        // The row's 更多 button opens a sheet; the first child of its delete item takes the tap.
        Finger.tap(list.getChildAt(0).findViewById(R.id.product_item_img_more));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Finger.layOut(sheet);
        Finger.tap(((ViewGroup) sheet.findViewById(R.id.product_layout_delete)).getChildAt(0));
    }

    /** The home screen at its first tab, past the first-visit guide. */
    private HomeActivity home() {
        // True skips the first-visit guide.
        ConfigUtils.setBoolean(app, HomeFragmentNew.isFistUsed, true);
        BatchVideoCreaterDialog.dismiss(true); // the shared bar of an earlier test's screen
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("position", 0)).setup().get();
        // Lets the screen's first posts run.
        idle(100);
        return home;
    }

    /**
     * Returns null until the pager's current page has a fragment with a view, so waitFor can keep
     * polling.
     */
    private static RecyclerView currentList(ViewPager pager) {
        Fragment page = ((NewsMainFragment.FragmentAdapter) pager.getAdapter()).getCurrentFragment();
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_airticle);
    }

    private static Intent waitForStart(HomeActivity home) {
        Intent[] next = new Intent[1];
        // Polls because the start may come only after a request answers.
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object value = f.get(owner);
        assertNotNull(name, value);
        return value;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Both clocks move: the wall clock by about ms, the looper's by 100 ms each pass.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Fails after 15 s of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    private static void sleep() {
        try {
            // The 5 ms pauses give other threads time to post their answers.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the lambdas and helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
