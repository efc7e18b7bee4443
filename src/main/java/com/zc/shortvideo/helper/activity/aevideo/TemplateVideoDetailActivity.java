/*
 * Runs the detail screen for one video template: it plays a preview, lets a logged-in user like,
 * collect and share the template, and takes the make button from its gates through to
 * AEVideoSelectActivity. The gates are storage permission, then login, then the downloaded state;
 * a template that is not yet downloaded then goes through the VIP unlock or the daily download
 * quota, followed by the zip download, a later unzip and the config load. The isDownload flag is
 * set by initTemplateConfig and decides which of these branches a tap takes, while btn_make's
 * enabled state and text show the progress. Changes to the shared VideoTemplateInfo are handed
 * back to the caller through updateResultData, but only when the screen was opened with a positive
 * requestCode.
 */
package com.zc.shortvideo.helper.activity.aevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.ads.AdUnlockUtils;
import com.zc.shortvideo.helper.ads.BaoBeiAdUtils;
import com.zc.shortvideo.helper.ads.RewardVideoUtils;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.TemplateDBUtils;
import com.zc.shortvideo.helper.dialog.ShareDialog;
import com.zc.shortvideo.helper.gsyvideo.SimpleControllerViewPlayer;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.SocialShareUtils;
import com.zc.shortvideo.helper.web.request.AddUserOperateCountRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.CoinExchangeRequest;
import com.zc.shortvideo.helper.web.request.TemplateCollectRequest;
import com.zc.shortvideo.helper.web.request.TemplateLikeRequest;
import com.zc.shortvideo.helper.web.request.VideoPlayRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.CoinExchangeResponse;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.DLog;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;
import com.zz.utils.PackageUtils;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.ZipUtils;
import com.zz.utils.permissions.PermissionsUtils;

import java.io.File;
import java.io.IOException;

/**
 * @ Describe：模板详情
 */
public class TemplateVideoDetailActivity extends BaseFragmentActivity implements ShareDialog.OnShareClickListener, View.OnClickListener {
    private VideoTemplateInfo videoTemplateInfo;
    /**
     * True when AeConfigUtils reports this template's source as downloaded. It is refreshed only
     * by initTemplateConfig, and onClick branches on it.
     */
    private boolean isDownload;
    /**
     * List positions taken from the intent and sent back unchanged in the result. Each one
     * defaults to 0 when the starter did not put it.
     */
    private int position;
    private int groupPosition;
    private int childPosition;
    /**
     * Zero when the screen is opened through start(). In that case updateResultData never sets a
     * result.
     */
    private int requestCode;
    private TextView btn_make;
    private ViewGroup rl_bg;
    private SimpleControllerViewPlayer videoPlayer;
    /**
     * Base share link. Each share target appends the user id, a source tag and a timestamp to this
     * field before it is sent.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private ImageView iv_collect;
    private ImageView iv_like;
    /**
     * Kept in a field so that onDestroy can cancel a download still in progress.
     */
    private DownloadUtils downloadUtils;
    private TextView tv_desc;
    /**
     * Held in a field rather than a local variable because the dialog's own listener reads back
     * this dialog's button labels.
     */
    private TipsDialog tipsDialog;
    private RewardVideoUtils rewardVideoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_video_detail);
        // Registers the screen with the app's task stack, which is paired with the destroy call in
        // onDestroy.
        MyApplication.getInstance().getTaskStackHelper().addTask(this);
    }

    @Override
    public void initViewAndEvent() {
        // The "info" extra is a precondition: every starter in this class puts it, and the lines
        // below use it with no null check.
        videoTemplateInfo = (VideoTemplateInfo) getIntent().getSerializableExtra("info");
        position = getIntent().getIntExtra("position", 0);
        groupPosition = getIntent().getIntExtra("groupPosition", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);
        // Only the startForResult variants put a request code, so a screen opened through start()
        // reads 0 here.
        requestCode = getIntent().getIntExtra("requestCode", 0);

        BannerUtils.setTitle(mActivity, videoTemplateInfo.title, true);
        tv_desc = findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(videoTemplateInfo.description)) {
            tv_desc.setText(videoTemplateInfo.description);
        }

        // The template id makes the link point at this template, and the share thumbnail reuses
        // the preview thumb.
        shareUrl = "http://share.example/video/template?id=" + videoTemplateInfo.template_id;
        shareTitle = getString(R.string.app_name) + "大师";
        shareContent = "给你分享一个你一定喜欢的视频模版，快来" + getString(R.string.app_name) + "制作吧~";
        shareImageUrl = videoTemplateInfo.thumb;
        ImageView iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        iv_collect = findViewById(R.id.iv_collect);
        // isCollect and isLike are 0/1 ints, and each icon's selected state mirrors the value 1.
        iv_collect.setSelected(videoTemplateInfo.isCollect == 1);
        iv_collect.setOnClickListener(this);

        iv_like = findViewById(R.id.iv_like);
        iv_like.setSelected(videoTemplateInfo.isLike == 1);
        iv_like.setOnClickListener(this);

        ImageView iv_vip = findViewById(R.id.iv_vip);
        if (videoTemplateInfo.vip) {
            iv_vip.setImageResource(R.drawable.video_label_vip);
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        btn_make = findViewById(R.id.btn_make);
        btn_make.setOnClickListener(this);
        // Must run after btn_make is assigned, because it sets the button's text and enabled
        // state.
        initTemplateConfig();

        videoPlayer = findViewById(R.id.video_player);
        rl_bg = findViewById(R.id.rl_bg);

        // initVideoSize needs the player's measured width and height. Waiting for the first global
        // layout makes them available, and the listener removes itself first so the sizing runs
        // only once.
        rl_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initVideo();
            }
        });
        // Reports a play to the server. Only on success is the local play_count bumped and the
        // result intent refreshed, so the calling list can show the new count.
        new VideoPlayRequest.Builder(mContext).setTemplateId(videoTemplateInfo.template_id).build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {
            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    videoTemplateInfo.play_count++;
                    updateResultData();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
        BaoBeiAdUtils.showChaPing(mContext);
    }

    /**
     * The make button runs the gate chain in order, and the other three ids forward to share,
     * collect and like.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make:
                if (PermissionsUtils.checkStoragePermission(mActivity)) {
                    if (MyApplication.getInstance().getUserInfo().isLogin) {
                        //判断文件夹是否存在
                        if (isDownload) {
                            // Even when the source is downloaded, the config may not load yet. In
                            // that case the button is disabled and the zip is unpacked in the
                            // background, and unzipSource's callbacks re-enable the button.
                            if (AeConfigUtils.initAeConfig(mContext, videoTemplateInfo)) {
                                AEVideoSelectActivity.start(mContext, videoTemplateInfo);
                            } else {
                                btn_make.setEnabled(false);
                                unzipSource();
                            }
                        } else {
                            // A VIP template shown to a non-VIP user who has not bought it gets
                            // the unlock dialog. Non-VIP templates, and any template for a VIP
                            // user, go to the daily quota check instead.
                            if (videoTemplateInfo.vip && !MyApplication.getInstance().getUserInfo().isVip) {
                                if (!TemplateDBUtils.isBuy(mContext, String.valueOf(videoTemplateInfo.template_id))) {
                                    TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                                        @Override
                                        public void onLeftButtonClick() {
                                            // The same ad check runs again at click time. When it
                                            // is false the left button was labelled as cancel, and
                                            // clicking it does nothing.
                                            if (AdUnlockUtils.checkVipTemplate(mContext)) {
                                                unlockVipTemplate();
                                            }
                                        }

                                        @Override
                                        public void onRightButtonClick() {
                                            NewVipActivity.start(mContext);
                                        }
                                    });
                                    if (AdUnlockUtils.checkVipTemplate(mContext)){
                                        tipsDialog.setLeftButtonName("广告解锁");
                                        tipsDialog.setRightButtonName("购买VIP");
                                        tipsDialog.setMessage("该模版为VIP特权模版，升级VIP可解锁所有模版，或者观看视频广告解锁该模版");
                                    }else {
                                        tipsDialog.setLeftButtonName("取消");
                                        tipsDialog.setRightButtonName("购买VIP");
                                        tipsDialog.setMessage("该模版为VIP特权模版，升级VIP可解锁所有模版");
                                    }
                                    tipsDialog.show();
                                }
                            } else {
                                checkDownloadCount();
                            }
                        }
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Without storage permission, a dialog explains why it is needed. Only the
                    // right button requests it, with request code 0, and the left button just
                    // closes the dialog.
                    TipsDialog manageDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {

                        }

                        @Override
                        public void onRightButtonClick() {
                            PermissionsUtils.checkAndRequestStorage(mActivity, 0);
                        }
                    });
                    manageDialog.setMessage("模版下载需要读写内部存储，需要进行读写授权。");
                    manageDialog.setRightButtonName("授权");
                    manageDialog.show();
                }
                break;
            case R.id.iv_share:
                //分享
                new ShareDialog(mContext, this).show();
                break;
            case R.id.iv_collect:
                collect();
                break;
            case R.id.iv_like:
                like();
                break;
        }
    }

    /**
     * Plays a reward video and, once it completes, starts the download directly. This path skips
     * both the daily quota check and any record in TemplateDBUtils.
     */
    private void unlockVipTemplate() {
        AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                ToastUtils.show(mContext, "模板已解锁");
                downloadSource();
            }

            @Override
            public void onAdLoadFail(String str) {
                ToastUtils.show(mContext, str);
            }
        });
    }

    /**
     * Coin purchase of this template, using exchange type 2. On success the response data is the
     * new coin balance, UPDATE_COIN is broadcast, and the purchase is stored locally so that
     * TemplateDBUtils.isBuy returns true later; after that the download starts. The progress
     * dialog is released on success, on failure and on error.
     */
    private void buyTemplate() {
        ZZProgressDialog.showMessage(mActivity, "提交中");
        new CoinExchangeRequest.Builder(mContext)
                .setType(2)
                .setTemplateId(String.valueOf(videoTemplateInfo.template_id))
                .setToken(MyApplication.getInstance().getUserInfo().token)
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        ZZProgressDialog.releaseDialog();
                        if (response.isSuccess()) {
                            CoinExchangeResponse coinExchangeResponse = (CoinExchangeResponse) response;
                            MyApplication.getInstance().getUserInfo().coin = coinExchangeResponse.getData().intValue();
                            sendBroadcast(new Intent("UPDATE_COIN"));
                            TemplateDBUtils.addTemplate(mContext, String.valueOf(videoTemplateInfo.template_id));
                            ToastUtils.show(mContext, "模板已解锁");
                            downloadSource();
                        } else {
                            ToastUtils.show(mContext, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ZZProgressDialog.releaseDialog();
                        ToastUtils.show(mContext, "模版购买失败");
                    }
                });

    }

    private void collect() {
        if (MyApplication.getInstance().getUserInfo().isLogin) {
            // (isCollect + 1) % 2 toggles the value: 0 becomes 1 and 1 becomes 0. The icon and the
            // result intent are updated before the request is sent.
            videoTemplateInfo.isCollect = (videoTemplateInfo.isCollect + 1) % 2;
            iv_collect.setSelected(videoTemplateInfo.isCollect == 1);
            updateResultData();
            // Sends the new state. The listener ignores every reply, so the local value stays as
            // toggled whatever the server answers.
            new TemplateCollectRequest.Builder(mActivity)
                    .setCollect(videoTemplateInfo.isCollect)
                    .setTemplateId(videoTemplateInfo.template_id)
                    .build()
                    .request(new BaseRequest.RequestListener() {
                        @Override
                        public void onPretreatment(BaseResponse response) {
                        }

                        @Override
                        public void onResponse(BaseResponse response) {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        } else {
            // A user who is not logged in is sent to login, and the collect state is left
            // untouched.
            LoginActivity.start(mContext);
        }
    }

    private void like() {
        if (MyApplication.getInstance().getUserInfo().isLogin) {
            // Same 0/1 toggle as collect: the icon and result are updated first, then the server
            // is told without the reply being read.
            videoTemplateInfo.isLike = (videoTemplateInfo.isLike + 1) % 2;
            iv_like.setSelected(videoTemplateInfo.isLike == 1);
            updateResultData();
            new TemplateLikeRequest.Builder(mActivity)
                    .setLike(videoTemplateInfo.isLike)
                    .setTemplateId(videoTemplateInfo.template_id)
                    .build()
                    .request(new BaseRequest.RequestListener() {
                        @Override
                        public void onPretreatment(BaseResponse response) {
                        }

                        @Override
                        public void onResponse(BaseResponse response) {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        } else {
            LoginActivity.start(mContext);
        }
    }

    /**
     * Positions 1 to 4 each select a share target, and any other value does nothing. Only
     * positions 1 and 2 check that the required app package is installed before sharing.
     */
    @Override
    public void onShareClick(int position) {
        switch (position) {
            case 1:
                //微信朋友圈
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    // The user id, a source tag and the current milliseconds are appended to the
                    // field itself, not to a copy.
                    shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=moments&s=" + System.currentTimeMillis();
                    new SocialShareUtils(mActivity).sendURLToweixin(shareContent, shareTitle, shareImageUrl, null, shareUrl, false);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;
            case 2:
                //微信好友
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=friends&s=" + System.currentTimeMillis();
                    new SocialShareUtils(mActivity).sendURLToweixin(shareTitle, shareContent, shareImageUrl, null, shareUrl, true);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;
            case 3:
                //QQ空间
                shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=qzone&s=" + System.currentTimeMillis();
                new SocialShareUtils(mActivity).shareUrlToQzone(shareTitle, shareContent, shareImageUrl, shareUrl);
                break;
            case 4:
                //QQ好友
                shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=qq&s=" + System.currentTimeMillis();
                new SocialShareUtils(mActivity).shareUrlToQQ(shareTitle, shareContent, shareImageUrl, shareUrl);
                break;
        }
    }

    //更新各个文案
    private void initTemplateConfig() {
        // Re-reads the downloaded state and sets the button's label and enabled state from it. It
        // is also called after a finished download, a failed download and a failed unzip, to put
        // the button back into a consistent state.
        isDownload = AeConfigUtils.isAeSourceDownload(videoTemplateInfo);
        if (isDownload) {
            btn_make.setText("制作同款");
        } else {
            btn_make.setText("下载模版");
        }
        btn_make.setEnabled(true);
    }

    /**
     * Sizes the player to the video first, then sets the source and a FIT_CENTER thumbnail. Glide
     * loads the thumbnail with the memory cache skipped but with full disk caching.
     */
    private void initVideo() {
        initVideoSize();
        videoPlayer.setUp(videoTemplateInfo.video_url, true, "");
        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RequestBuilder<?> bitmapRequest = Glide.with(mContext).load(videoTemplateInfo.thumb).skipMemoryCache(true);
        bitmapRequest.diskCacheStrategy(DiskCacheStrategy.ALL).into(thumbImageView);
        videoPlayer.setThumbImageView(thumbImageView);
        videoPlayer.setLooping(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setIsTouchWigetFull(true);
    }

    /**
     * Fits the player view to the video's aspect ratio inside the measured player area.
     */
    private void initVideoSize() {
        long height, width, rotation, duration;
        // Only a local path is probed for metadata. A URL starting with "http" uses a fixed
        // 720x1280 frame with rotation 0, which gives a ratio of 720 / 1280 = 0.5625.
        if (!TextUtils.isEmpty(videoTemplateInfo.video_url) && !videoTemplateInfo.video_url.startsWith("http")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoTemplateInfo.video_url);
            height = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            width = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            rotation = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } else {
            height = 1280;
            width = 720;
            rotation = 0;
            duration = 0;
        }

        DLog.d(TAG, "width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration);

        ViewGroup.LayoutParams lParams = videoPlayer.getLayoutParams();

        float videoRatio = width * 1.0f / height;
        int playerHeight = videoPlayer.getHeight();
        int playerWidth = videoPlayer.getWidth();

        // A rotation other than 0 or 180 means the stored frame is turned sideways, so the height
        // is fixed to the player and the width is height / ratio. For example, a 1920x1080 frame
        // rotated 90 in a 1600-tall area gives 1600 / 1.777, or about 900 wide.
        if (rotation != 0 && rotation != 180) {
            lParams.height = playerHeight;
            lParams.width = (int) (lParams.height / videoRatio);
        } else {
            // When the frame fits inside the player, it is widened to the player width; otherwise
            // the width is capped at the smaller of the player width and the video width. For
            // example, in a 1080x1600 area the 720x1280 default gives a width of 1080, then a
            // height of 1080 / 0.5625 = 1920.
            if (width < playerWidth && height < playerHeight) {
                lParams.width = (int) Math.max(playerWidth, width);
            } else {
                lParams.width = (int) Math.min(playerWidth, width);
            }
            lParams.height = (int) (lParams.width / videoRatio);
            // When the height derived from the width overflows, the height is clamped and the
            // width recomputed. In the example, the height becomes 1600 and the width 1600 *
            // 0.5625 = 900.
            if (lParams.height > playerHeight) {
                lParams.height = playerHeight;
                lParams.width = (int) (lParams.height * videoRatio);
            }
        }
        videoPlayer.setLayoutParams(lParams);
        DLog.d(TAG, "播放器大小: " + lParams.width + "x" + lParams.height);
    }

    //检查下载次数
    private void checkDownloadCount() {
        // Remaining downloads are downloadMaxCount minus downloadCount. For example, a maximum of
        // 5 with 5 used leaves 0, which shows the limit dialog instead of downloading.
        int availableCount = MyApplication.getInstance().getUserInfo().config.downloadMaxCount - MyApplication.getInstance().getUserInfo().config.downloadCount;
        if (availableCount <= 0) {
            tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                    // The buttons act on their label text because the labels vary by branch. VIP
                    // users get the watch option on the right, non-VIP users with ads available
                    // get it on the left, and otherwise the right button opens NewVipActivity.
                    if ("观看视频".equals(tipsDialog.getLeftButtonText())) {
                        unlockTemplateDownload();
                    }
                }

                @Override
                public void onRightButtonClick() {
                    if ("观看视频".equals(tipsDialog.getRightButtonText())) {
                        unlockTemplateDownload();
                    } else {
                        NewVipActivity.start(mContext);
                    }
                }
            });
            tipsDialog.setTitle("模版下载");
            if (MyApplication.getInstance().getUserInfo().isVip) {
                tipsDialog.setMessage("今日下载次数已达到上限，是否通过观看视频广告增加下载次数？");
                tipsDialog.setRightButtonName("观看视频");
                tipsDialog.setLeftButtonName("取消");
            } else {
                if (AdUnlockUtils.checkTemplateDownloadCount(mContext)) {
                    tipsDialog.setMessage("今日下载次数已达到上限，开通会员可获得更多下载次数，或者观看广告视频进行免费下载");
                    tipsDialog.setRightButtonName("开通会员");
                    tipsDialog.setLeftButtonName("观看视频");
                } else {
                    tipsDialog.setMessage("今日下载次数已达到上限，开通会员可获得更多下载次数");
                    tipsDialog.setRightButtonName("开通会员");
                    tipsDialog.setLeftButtonName("取消");
                }
            }

            tipsDialog.show();
        } else {
            downloadSource();
        }
    }

    /**
     * After the reward video completes, the download starts. The quota grows only later, through
     * commitCount, once the download succeeds.
     */
    private void unlockTemplateDownload() {
        AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                ToastUtils.show(mContext, "模板开始下载");
                downloadSource();
            }

            @Override
            public void onAdLoadFail(String str) {
                ToastUtils.show(mContext, str);
            }
        });
    }

    private void downloadSource() {
        // The button stays disabled while downloading. onDownloaded and onError re-enable it, so
        // only after onCancel it remains disabled with its last progress text.
        btn_make.setEnabled(false);
        btn_make.setText("下载中：0%");
        downloadUtils = new DownloadUtils(mContext);
        downloadUtils.setSavePath(Constants.AE_PATH);
        // The zip is named by the md5sum of the source URL and saved under Constants.AE_PATH.
        downloadUtils.setFileName(HASH.md5sum(videoTemplateInfo.source_url) + ".zip");
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void onDownloaded(String savePath) {
                // This text is replaced straight away by initTemplateConfig. That call also
                // re-reads isDownload, so the next tap on the button takes the unzip-and-make
                // branch.
                btn_make.setText("模版解析中");
                initTemplateConfig();
                // Counts the download only after it has fully succeeded.
                commitCount();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void progress(int progress) {
                btn_make.setText("下载中：" + progress + "%");
            }

            @Override
            public void onError() {
                ToastUtils.show(mContext, "下载失败");
                // Restores the label and re-enables the button after the failure message.
                initTemplateConfig();
            }
        });
        downloadUtils.setDownloadurl(videoTemplateInfo.source_url);
        // An exception thrown by startDownload is only printed, and no listener callback runs for
        // it here.
        try {
            downloadUtils.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports one download to the server. Any response, successful or not, adds 1 to the local
     * downloadCount and saves the user info; an error leaves the count unchanged.
     */
    private void commitCount() {
        new AddUserOperateCountRequest.Builder(mContext).setToken(MyApplication.getInstance().getUserInfo().token).setType("download").build().request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {
            }

            @Override
            public void onResponse(BaseResponse response) {
                MyApplication.getInstance().getUserInfo().config.downloadCount = MyApplication.getInstance().getUserInfo().config.downloadCount + 1;
                MyApplication.getInstance().updateUserInfo();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Unpacks the downloaded zip on a background thread, then continues on the callbacks. An
     * IOException is returned as false, while other throwables reach onError.
     */
    private void unzipSource() {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                try {
                    String aeSourcePath = new File(Constants.AE_PATH, HASH.md5(videoTemplateInfo.source_url) + ".zip").getAbsolutePath();
                    // The target is an "ae" folder under the app's private files directory, in a
                    // subfolder named by the hash of the source URL.
                    String aeSourceTargetPath = new File(mContext.getFileStreamPath("ae"), HASH.md5(videoTemplateInfo.source_url)).getAbsolutePath();
                    FileUtils.createMediaFolder(aeSourceTargetPath);
                    ZipUtils.upZipFile(new File(aeSourcePath), aeSourceTargetPath);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onFinish(Boolean aBoolean) {
                btn_make.setEnabled(true);
                // Both the unzip and the config load must succeed before AEVideoSelectActivity
                // opens. Any failure goes to unzipError.
                if (aBoolean && AeConfigUtils.initAeConfig(mContext, videoTemplateInfo)) {
                    AEVideoSelectActivity.start(mContext, videoTemplateInfo);
                } else {
                    unzipError();
                }
            }

            @Override
            public void onError(Throwable e) {
                unzipError();
            }
        });
    }

    /**
     * Re-enables the button, deletes the template's files and asks the user to download again.
     * initTemplateConfig then re-reads the downloaded state after the delete.
     */
    private void unzipError() {
        btn_make.setEnabled(true);
        AeConfigUtils.deleteTemplateFile(videoTemplateInfo);
        ToastUtils.show(mContext, "模版素材有误，请重新下载");
        initTemplateConfig();
    }

    /**
     * Each call replaces the previous result, so the caller receives the state from the latest
     * change. Nothing is set when requestCode is 0 or below.
     */
    private void updateResultData() {
        if (requestCode > 0) {
            Intent intent = new Intent();
            intent.putExtra("info", videoTemplateInfo);
            intent.putExtra("position", position);
            intent.putExtra("groupPosition", groupPosition);
            intent.putExtra("childPosition", childPosition);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoPlayer is assigned only in initViewAndEvent, hence the null check.
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the template's unpacked source each time the screen is destroyed.
        AeConfigUtils.deleteAeSource(videoTemplateInfo);
        MyApplication.getInstance().getTaskStackHelper().destroy(this);
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
            videoPlayer.release();
        }
        // Cancelling stops an unfinished download when the screen closes.
        if (downloadUtils != null) {
            downloadUtils.cancel();
        }
    }

    /**
     * 显示模板详情
     *
     * @param context
     * @param videoTemplateInfo
     */
    public static void start(Context context, VideoTemplateInfo videoTemplateInfo) {
        // No position or request code is put, so they read as 0 and no result is returned.
        Intent intent = new Intent(context, TemplateVideoDetailActivity.class);
        intent.putExtra("info", videoTemplateInfo);
        context.startActivity(intent);
    }

    /**
     * 显示模板详情
     *
     * @param context
     * @param videoTemplateInfo
     * @param requestCode
     */
    public static void startForResult(Activity context, VideoTemplateInfo videoTemplateInfo, int position, int requestCode) {
        Intent intent = new Intent(context, TemplateVideoDetailActivity.class);
        intent.putExtra("info", videoTemplateInfo);
        // Puts a flat list position. groupPosition and childPosition read as 0.
        intent.putExtra("position", position);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示模板详情
     *
     * @param context
     * @param videoTemplateInfo
     * @param requestCode
     */
    public static void startForResult(Activity context, VideoTemplateInfo videoTemplateInfo, int groupPosition, int childPosition, int requestCode) {
        Intent intent = new Intent(context, TemplateVideoDetailActivity.class);
        intent.putExtra("info", videoTemplateInfo);
        // Puts a group and child position for a two-level list. position reads as 0.
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }
}
