/*
 * Turns typed text into a queued video job. onCreate builds the screen in code: a title bar, a
 * text field that fills the free space, and a create button. initViewAndEvent fills the activity's
 * one voiceConfigInfo with defaults, and a tap on the button runs create. create needs a logged-in
 * user, cuts the text into sentences with getSegments, and joins them back into the article
 * content. It then starts CreateVideoService with the item under "info" and closes the screen.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.TextVideoInfo;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text → video (tool type 17): the typed text is cut into sentences (TextVideoInfo), whose text
 * is queued in CreateVideoService ("info") as EditArticleVideoActivity queues an article, spoken
 * with one voice; the service splits it again at its sentence marks and times each by its voice.
 */
public class Text2VideoActivity extends BaseFragmentActivity {
    private EditText et_text;
    /**
     * Shared by initViewAndEvent, which sets its defaults, and create, which hands this same
     * object to the queued item; nothing else on this screen changes it.
     */
    private final VoiceConfigInfo voiceConfigInfo = new VoiceConfigInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.layout_title_bar, root);
        et_text = new EditText(this);
        et_text.setHint("请输入要转成视频的文字");
        // Height 0 with weight 1 lets the text field take whatever height the title bar and button
        // leave.
        root.addView(et_text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button btn_create = new Button(this);
        btn_create.setText("生成视频");
        btn_create.setOnClickListener(v -> create());
        root.addView(btn_create);
        setContentView(root);
        BannerUtils.setTitle(mActivity, "文字转视频");
    }

    @Override
    public void initViewAndEvent() {
        voiceConfigInfo.setDefault();
    }

    /** One segment per sentence, timed by its length at about four characters a second. */
    List<TextVideoInfo> getSegments(String text) {
        List<TextVideoInfo> segments = new ArrayList<>();
        long start = 0;
        // The lookbehind splits just after each mark or newline, so each mark stays at the end of
        // its sentence: "你好。再见！" gives "你好。" and "再见！".
        for (String sentence : text.split("(?<=[。！？!?；;\\n])")) {
            sentence = sentence.trim();
            // Pieces that are empty after trimming, such as a blank line or spaces between marks,
            // are skipped, so ids stay consecutive.
            if (sentence.isEmpty()) {
                continue;
            }
            TextVideoInfo info = new TextVideoInfo();
            info.id = String.valueOf(segments.size());
            info.title = sentence;
            // 250 ms per character of the trimmed sentence, mark included: "你好。" is 3 × 250 = 750
            // ms, so the next sentence starts at 750.
            info.audioDuration = sentence.length() * 250L;
            info.startTime = start;
            info.endTime = start + info.audioDuration;
            start = info.endTime;
            segments.add(info);
        }
        return segments;
    }

    private void create() {
        // Login is checked first: a logged-out user is sent to LoginActivity and nothing is
        // queued.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        List<TextVideoInfo> segments = getSegments(et_text.getText().toString());
        if (segments.isEmpty()) {
            ToastUtils.show(mContext, "请输入要转成视频的文字");
            return;
        }
        // Sentences are joined with no separator, so the newlines and spaces around them are
        // dropped while the marks stay.
        StringBuilder content = new StringBuilder();
        for (TextVideoInfo segment : segments) {
            content.append(segment.title);
        }
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        videoInfo.title = segments.get(0).title;
        videoInfo.content = content.toString();
        CreateItemInfo info = new CreateItemInfo();
        info.setVideoInfo(videoInfo);
        info.setVoiceConfigInfo(voiceConfigInfo);
        info.setComplete_time(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        startService(new Intent(this, CreateVideoService.class).putExtras(bundle));
        finish();
    }
}
