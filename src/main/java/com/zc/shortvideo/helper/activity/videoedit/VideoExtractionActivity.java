/*
 * Lets the user paste a short-video share link, resolves it in the background to a direct video
 * URL, plays it inline and saves it to the gallery. A link arrives from the clipboard prompt shown
 * on each resume or from the paste button; either path fills et_url and calls parse, which picks a
 * resolver by a substring of the link. A non-empty result goes to showVideoView, which stores it
 * in videoUrl and reveals the save button. Saving is gated by VIP status or a rewarded ad, and
 * then downloadVideo fetches videoUrl. The two progress phases share one progressDialog field, and
 * onDestroy cancels any running download.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.ads.AdUnlockUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.PasteURLDialog;
import com.zc.shortvideo.helper.gsyvideo.SimpleControllerViewPlayer;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DownloadUtils;
import com.zz.utils.ParserUtils;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.network.OkHttpUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 视频提取
 */
public class VideoExtractionActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Prefix of the item-info JSON endpoint; analyseDouYinInfo appends the id it cut from the
     * resolved share link.
     */
    public static final String DOUYIN_VIDEO_URL = "https://www.iesdouyin.com/web/api/v2/aweme/iteminfo/?item_ids=";

    private ViewGroup rl_bg;
    private SimpleControllerViewPlayer videoPlayer;
    private EditText et_url;
    private TextView btn_save;
    /**
     * Created once, on the first showUrlPasteDialog call, and reused on later resumes.
     */
    private PasteURLDialog pasteURLDialog;
    /**
     * Replaced by a new dialog for each parse or download, so the callbacks dismiss whichever one
     * was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field only so onDestroy can cancel a download still in progress.
     */
    private DownloadUtils downloadUtils;
    /**
     * Set only by showVideoView, so downloadVideo fetches the last successfully parsed video.
     */
    private String videoUrl;
    /**
     * Written on the background thread inside parse; no other method here reads them.
     */
    private boolean douyin, kuaishou;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_extraction);
        BannerUtils.setTitle(mActivity, "视频提取", true);
    }

    @Override
    public void initViewAndEvent() {
        TextView btn_copy = findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(this);
        et_url = findViewById(R.id.et_url);
        videoPlayer = findViewById(R.id.video_player);
        rl_bg = findViewById(R.id.rl_bg);
        // The player's size can only be read after the first layout pass, so the resize waits for
        // it.
        rl_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the resize runs a single time and not on every later layout.
                rl_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initVideoSize();
            }
        });
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the clipboard each time the screen returns to the foreground, so a link copied
        // in another app is offered at once.
        showUrlPasteDialog();
    }

    // Fits a 720x1280 video frame into the player area, keeping the aspect ratio
    private void initVideoSize() {
        long width = 720;
        long height = 1280;
        long rotation = 0;
        long duration = 0;
        DLog.d(TAG, "width: " + width + "|height: " + height +
                "|rotation: " + rotation + "|duration:" + duration);
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // Aspect ratio width/height, here 720/1280 = 0.5625.
        float scale = width * 1.0f / height;
        int maxHeight = videoPlayer.getHeight();
        long maxWidth = videoPlayer.getWidth();
        // If the video fits entirely inside the player, it is scaled up to the full player width;
        // otherwise the width is capped at the player width. Either branch gives the player width
        // whenever the video is at least as wide as the player.
        if (width < maxWidth && height < maxHeight) {
            layoutParams.width = (int) Math.max(maxWidth, width);
        } else {
            layoutParams.width = (int) Math.min(maxWidth, width);
        }
        // Example with a 1080x1500 player: width 1080, height 1080 / 0.5625 = 1920, which exceeds
        // 1500, so the step below gives 1500 x 843.
        layoutParams.height = (int) (layoutParams.width / scale);
        // Too tall for the area: fix the height to the maximum and derive the width back from the
        // ratio.
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
            layoutParams.width = (int) (layoutParams.height * scale);
        }
        videoPlayer.setLayoutParams(layoutParams);
        DLog.d(TAG, "播放器大小: " + layoutParams.width + "x" + layoutParams.height);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_copy:
                String textUrl = ClipBoardUtil.paste();
                if (TextUtils.isEmpty(textUrl)) {
                    ToastUtils.show(mContext, "链接未复制到剪切板");
                    return;
                }
                // Text without "http", or text from which ParserUtils finds no URL, falls through
                // to the "wrong format" toast below.
                if (textUrl.contains("http")) {
                    String videoUrl = ParserUtils.getUrl(textUrl);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        et_url.setText(videoUrl);
                        parse(videoUrl);
                        return;
                    }
                }
                ToastUtils.show(mContext, "链接格式不正确");
                break;
            case R.id.btn_save:
                // Non-VIP users either get a choice between watching a rewarded ad and buying VIP,
                // or are sent straight to the VIP page, depending on checkVipFunction; only VIP
                // users reach downloadVideo directly.
                if (!MyApplication.getInstance().getUserInfo().isVip) {
                    if (AdUnlockUtils.checkVipFunction(mContext)) {
                        TipsDialog dialog = new TipsDialog(mContext, new OnButtonClickListener() {
                            @Override
                            public void onLeftButtonClick() {
                                unlockVideoSave();
                            }

                            @Override
                            public void onRightButtonClick() {
                                NewVipActivity.start(mContext);
                            }
                        });
                        dialog.setTitle("无水印视频保存");
                        dialog.setLeftButtonName("观看视频");
                        dialog.setRightButtonName("开通会员");
                        dialog.setMessage("该功能为VIP特权功能，开通会员可使用，" +
                                "或者观看广告视频可以解锁");
                        dialog.show();
                    } else {
                        NewVipActivity.start(mContext);
                    }
                    return;
                }
                downloadVideo();
                break;
        }
    }

    private void unlockVideoSave() {
        // The download starts only when the ad reports completion; a load failure just shows the
        // ad SDK's message.
        AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                downloadVideo();
            }

            @Override
            public void onAdLoadFail(String msg) {
                ToastUtils.show(mContext, msg);
            }
        });
    }

    private void parse(final String url) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在解析短视频");
        progressDialog.show();
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Resolver choice is by substring: a link containing neither marker yields null,
                // which onFinish reports as a failure.
                douyin = url.contains("douyin");
                kuaishou = url.contains("kuaishou");
                if (douyin) {
                    return analyseDouYinInfo(url);
                } else if (kuaishou) {
                    return analyseKuaiShouInfo(url);
                } else {
                    return null;
                }
            }

            @Override
            public void onFinish(String result) {
                progressDialog.dismiss();
                // Both resolvers return null on failure, so an empty result is the single failure
                // signal besides onError.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show(mContext, "视频提取失败，请重试");
                } else {
                    DLog.d(TAG, "result: " + result);
                    showVideoView(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(mContext, "视频提取失败，请重试");
                progressDialog.dismiss();
            }
        });

    }

    private String analyseDouYinInfo(String url) {
        String result = null;
        String resultUrl = OkHttpUtils.okHttpGetAll(url);
        DLog.d(TAG, "analyseDouYinInfo: " + resultUrl);
        if (!TextUtils.isEmpty(resultUrl)) {
            String[] split = resultUrl.split("/");
            // Fewer than six segments means no id can be taken, so the method returns null.
            if (split.length > 5) {
                String userId = split[5];
                DLog.d(TAG, "analyseDouYinInfo userId: " + userId);
                String jsonString = OkHttpUtils.okHttpGet(DOUYIN_VIDEO_URL + userId);
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray item_list = jsonObject.getJSONArray("item_list");
                        // Uses the first item and the first play URL; a missing key or empty array
                        // throws and is turned into null.
                        JSONObject itemObj = item_list.getJSONObject(0);
                        JSONObject videoObj = itemObj.getJSONObject("video");
                        JSONObject urlList = videoObj.getJSONObject("play_addr");
                        JSONArray urlArray = urlList.getJSONArray("url_list");
                        // Swapping "playwm" for "play" in the path selects the non-watermarked
                        // stream address, which is passed through okHttpGetAll once more before it
                        // is returned.
                        result = urlArray.getString(0).replace("playwm", "play");
                        return OkHttpUtils.okHttpGetAll(result);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private String analyseKuaiShouInfo(String url) {
        String result = null;
        String redirectUrl = OkHttpUtils.okHttpGetAll(url);
        DLog.d(TAG, "redirectUrl: " + redirectUrl);
        String body = OkHttpUtils.okHttpGet(redirectUrl);
        DLog.d(TAG, "body: " + body);
        DLog.write("/sdcard/kuaishou.txt", body);
        try {
            Document doc = Jsoup.parse(body);
            // The page data sits in the fourth text/javascript script tag; dropping the
            // "window.pageData= " prefix leaves a JSON object.
            String jsonString = doc.select("script[type=text/javascript]").get(3).data();
            jsonString = jsonString.replaceAll("window.pageData= ", "");
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.getJSONObject("video").getString("caption");
            result = jsonObject.getJSONObject("video").getString("srcNoMark");
            // Drops the query string, e.g. "v.mp4?x=1" becomes "v.mp4".
            int queryStart = result.indexOf("?");
            if (queryStart >= 0) {
                result = result.substring(0, queryStart);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showUrlPasteDialog() {
        // The listener runs parse on the chosen link and clears the clipboard either way, so the
        // same link is not offered again on the next resume.
        if (pasteURLDialog == null) {
            pasteURLDialog = new PasteURLDialog(mContext, new PasteURLDialog.OnSelectString() {
                @Override
                public void onSelect(String url) {
                    DLog.d(TAG, "url:" + url);
                    String videoUrl = ParserUtils.getUrl(url);
                    DLog.d(TAG, "videoUrl:" + videoUrl);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        et_url.setText(videoUrl);
                        parse(videoUrl);
                    }
                    ClipBoardUtil.clear();
                }
            });
        }
        // Posted to the decor view so the clipboard read runs after onResume has returned rather
        // than inside it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String url = ClipBoardUtil.paste();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The isShowing check keeps repeated resumes from stacking prompts for the same
                // link.
                if ((url.contains("http") && !pasteURLDialog.isShowing())) {
                    pasteURLDialog.showUrl(url);
                }
            }
        });
    }

    private void showVideoView(final String url) {
        videoUrl = url;
        btn_save.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.VISIBLE);
        // Playback starts at once and does not loop; the touch flags enable gesture controls in
        // both normal and full-screen modes.
        videoPlayer.setUp(url, true, "");
        videoPlayer.setLooping(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setIsTouchWigetFull(true);
        videoPlayer.startPlayLogic();
    }

    private void downloadVideo() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在下载: 0%");
        progressDialog.show();
        // Files go into the public DCIM/Camera folder, which is created first if missing.
        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
        if (!new File(savePath).exists()) {
            new File(savePath).mkdirs();
        }
        downloadUtils = new DownloadUtils(mContext);
        downloadUtils.setCreateMediaFolder(false);
        downloadUtils.setSavePath(savePath);
        // Named by the current epoch milliseconds, so separate saves do not overwrite each other.
        downloadUtils.setFileName(System.currentTimeMillis() + ".mp4");
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                ToastUtils.show(mContext, "下载失败");
            }

            @Override
            public void progress(int progress) {
                progressDialog.setMessage("正在下载：" + progress + "%");
            }

            @Override
            public void onDownloaded(String path) {
                progressDialog.dismiss();
                // The media-scanner broadcast makes the new file show up in the gallery without a
                // rescan.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                ToastUtils.show(mContext, "视频已保存到相册");
            }

            @Override
            public void onCancel() {

            }
        });
        downloadUtils.setDownloadurl(videoUrl);
        try {
            downloadUtils.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a download from reporting progress to a dialog whose activity is gone.
        super.onDestroy();
        if (downloadUtils != null) {
            downloadUtils.cancel();
        }
    }
}
