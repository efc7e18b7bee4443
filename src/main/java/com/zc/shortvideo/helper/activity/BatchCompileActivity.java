/*
 * Collects items from three optional sources in a fixed order: the article list, a ready-made
 * item, then a plain text block. Articles and text are turned into items by toItem. Every item
 * then gets the same voice flag, plus a batch flag that is true only when there are two or more
 * items, and the numbered list is shown. The submit button checks sign-in and that the list is not
 * empty, wraps the whole list in one CreateVideoInfo, hands it to CreateVideoService and closes.
 */
package com.zc.shortvideo.helper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.CreateVideoInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Minimal batch page: lists the articles its callers pass ("batch_compile" ArrayList<ArticleInfo2>,
 * "info" CreateItemInfo, "content" text; "batch_type" "video" or "voice") and queues them all in
 * service.CreateVideoService ("infos"), as EditArticleVideoActivity queues one item.
 */
public class BatchCompileActivity extends BaseFragmentActivity {
    /**
     * Filled once in initViewAndEvent and read by submit; the order here is both the numbering
     * shown and the order sent to the service.
     */
    private final List<CreateItemInfo> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_compile);
        BannerUtils.setTitle(mActivity, getString(R.string.batch_compile_title), true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViewAndEvent() {
        Intent intent = getIntent();
        // Any batch_type other than exactly "voice", including a missing extra, means video.
        boolean voice = "voice".equals(intent.getStringExtra("batch_type"));
        ArrayList<ArticleInfo2> articles = (ArrayList<ArticleInfo2>) intent.getSerializableExtra("batch_compile");
        if (articles != null) {
            for (ArticleInfo2 article : articles) {
                // The article body falls back to the description when content is null or empty.
                items.add(toItem(article.title, TextUtils.isEmpty(article.content) ? article.description : article.content, article.images, article.url));
            }
        }
        CreateItemInfo info = (CreateItemInfo) intent.getSerializableExtra("info");
        if (info != null) {
            items.add(info);
        }
        String content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            // Free text becomes an item with no title, images or url, so its list line is the
            // trimmed text itself.
            items.add(toItem(null, content.trim(), null, null));
        }
        StringBuilder list = new StringBuilder();
        for (CreateItemInfo item : items) {
            item.setToVoice(voice);
            // Uses the final size, so a single item is never marked as a batch; this loop must run
            // only after all three sources have been added.
            item.setBatch(items.size() > 1);
            ArticleVideoInfo v = item.getVideoInfo();
            // Label choice: with no video info the url is shown; otherwise the title is shown, or
            // the content when the title is empty.
            String line = v == null ? item.getUrl() : !TextUtils.isEmpty(v.title) ? v.title : v.content;
            // The number is the item's position plus one, e.g. three items read "1. …", "2. …",
            // "3. …", joined by newlines with none before the first.
            list.append(list.length() == 0 ? "" : "\n").append(items.indexOf(item) + 1).append(". ").append(line);
        }
        TextView tv_list = findViewById(R.id.batch_compile_tv_list);
        // An empty list shows the batch_compile_empty text instead of a blank view.
        tv_list.setText(items.isEmpty() ? getString(R.string.batch_compile_empty) : list);
        findViewById(R.id.batch_compile_tv_submit).setOnClickListener(v -> submit());
    }

    /**
     * Every image becomes an ArticleVideoItem in items; with null images, no items are added at
     * all. complete_time is the build moment in milliseconds.
     */
    private CreateItemInfo toItem(String title, String content, List<String> images, String url) {
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        videoInfo.title = title;
        videoInfo.content = content;
        if (images != null) {
            for (String image : images) {
                ArticleVideoItem item = new ArticleVideoItem();
                item.image = image;
                videoInfo.items.add(item);
                // the first ten images are selected, numbered from 1
                if (videoInfo.selectItems.size() < 10) {
                    // The size is read before the add, so e.g. 12 images give 12 entries in items
                    // and the first 10 in selectItems, with locationSort 1 through 10.
                    item.locationSort = videoInfo.selectItems.size() + 1;
                    videoInfo.selectItems.add(item);
                }
            }
        }
        CreateItemInfo info = new CreateItemInfo();
        info.setVideoInfo(videoInfo);
        info.setUrl(url);
        info.setComplete_time(System.currentTimeMillis());
        return info;
    }

    private void submit() {
        // A guest is sent to sign-in and this page stays open, so the same list can be submitted
        // after returning.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        if (items.isEmpty()) {
            ToastUtils.show(mContext, getString(R.string.batch_compile_empty));
            return;
        }
        // All items travel in one serializable CreateVideoInfo under the "infos" key, in a single
        // service start.
        CreateVideoInfo videoInfo = new CreateVideoInfo();
        videoInfo.setList(items);
        Bundle bundle = new Bundle();
        bundle.putSerializable("infos", videoInfo);
        startService(new Intent(this, CreateVideoService.class).putExtras(bundle));
        ToastUtils.show(mContext, getString(R.string.batch_compile_started));
        // The page closes as soon as the service is started; it does not wait for the work to
        // finish.
        finish();
    }
}
