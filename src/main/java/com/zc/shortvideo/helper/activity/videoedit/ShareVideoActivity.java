/*
 * Shows the just-saved video with a share bar, in one of two modes picked by the taskIntent extra
 * that start and taskStart set. In normal mode the cached VideoWorksInfo for videoPath is loaded
 * and a save is reported to the server. Each share-bar click then goes to share, which builds a
 * link from the upload token or a template id and hands the link or the file to a target chosen by
 * a numeric tag. Tag 100 runs upload, whose success stores the returned token, bumps the local
 * upload count and swaps the share list. In task mode the list holds file targets only and clicks
 * go to shareTask, which sends the raw file.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.videoedit.adapter.ShareAdapter;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.dialog.VideoUploadSucceedDialog;
import com.zc.shortvideo.helper.gsyvideo.SimpleControllerViewPlayer;
import com.zc.shortvideo.helper.impl.OnItemClickResult;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.GuideViewUtils;
import com.zc.shortvideo.helper.utils.SocialShareUtils;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zc.shortvideo.helper.web.request.AddUserOperateCountRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoUploadRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoUploadResponse;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.DLog;
import com.zz.utils.DrawableUtils;
import com.zz.utils.PackageUtils;
import com.zz.utils.ShareUtils;

/**
 * @function 分享页
 */
public class ShareVideoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_share_hint;
    private String shareContent;//分享内容
    private String shareTitle;//分享的标题
    private String shareUrl;//分享链接
    private String shareImageUrl;//分享图片链接
    /**
     * Decoded from the cached thumbnail bytes on every share call and recycled in onDestroy.
     */
    private Bitmap shareBitmap;//分享图片

    private VideoTemplateInfo videoTemplateInfo;
    private RecyclerView rv_share;
    private SimpleControllerViewPlayer videoPlayer;
    private ShareAdapter shareAdapter;
    private String videoPath;
    /**
     * True only when started through taskStart. It picks the share list, whether the guide shows
     * and the save is counted, and which of share or shareTask handles a click.
     */
    private boolean isTaskIntent;
    /**
     * Looked up from the local video cache by videoPath. share and upload read it without a null
     * check, so a cache entry for the path must exist before any share in normal mode.
     */
    private VideoWorksInfo videoWorksInfo;
    private ViewGroup rl_bg;

    /**
     * Null until the first task-mode share; it then makes the policy setup in shareTask run once
     * per activity instance.
     */
    private StrictMode.VmPolicy.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        BannerUtils.setTitle(mActivity, "视频已保存到相册", true);
    }

    @Override
    public void initViewAndEvent() {
        findViewById(R.id.btn_back_home).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back_home).setOnClickListener(this);

        // Both extras come from start or taskStart. The template may be null, and the code below
        // then falls back to a fixed icon image.
        videoTemplateInfo = (VideoTemplateInfo) getIntent().getSerializableExtra("videoTemplateInfo");
        videoPath = getIntent().getStringExtra("videoPath");

        isTaskIntent = getIntent().getBooleanExtra("taskIntent", false);

        videoWorksInfo = VideoCacheUtils.getVideoWorksInfo(mContext, videoPath);

        // Title and text are the same on both branches; only the preview image source differs,
        // with the template's thumbnail used when a template was passed.
        if (videoTemplateInfo != null) {
            shareTitle = getString(R.string.app_name);
            shareContent = "我在" + getString(R.string.app_name) + "制作了一个视频，快来看看我~";
            shareImageUrl = videoTemplateInfo.thumb;
        } else {
            shareTitle = getString(R.string.app_name);
            shareContent = "我在" + getString(R.string.app_name) + "制作了一个视频，快来看看我~";
            shareImageUrl = "https://pp.myapp.com/ma_icon/0/icon_54084669_1600747001/256";
        }

        tv_share_hint = (TextView) findViewById(R.id.share_tv_hint);
        rv_share = (RecyclerView) findViewById(R.id.rv_share);
        videoPlayer = (SimpleControllerViewPlayer) findViewById(R.id.video_player);

        rl_bg = (ViewGroup) findViewById(R.id.rl_bg);
        // The player's width and height are 0 until layout, so initVideoSize can only size it once
        // this callback fires. The listener removes itself first so a later relayout does not set
        // the video up again.
        rl_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initVideo();
            }
        });

        // This must run before the task-mode branch below, because that branch calls setNewData on
        // the adapter created here.
        initShareView();

        tv_share_hint.setVisibility(View.VISIBLE);
        rv_share.setVisibility(View.VISIBLE);

        if (isTaskIntent) {
            // Replaces the initial list from initShareView with the file-only list, so task mode
            // never offers the link targets or the upload tag.
            shareAdapter.setNewData(SocialShareUtils.getFileShareModelList());
        } else {
            GuideViewUtils.showShareGuide(mActivity);
        }

        // In task mode the screen that saved the file has already counted the save.
        if (!isTaskIntent) commitSaveCount();

    }

    /**
     * Reports one "save" action for the current user token. A response of any kind increments the
     * local saveCount and persists user info; on a network error nothing is counted.
     */
    private void commitSaveCount() {
        AddUserOperateCountRequest request = new AddUserOperateCountRequest.Builder(mContext)
                .setToken(MyApplication.getInstance().getUserInfo().token)
                .setType("save")
                .build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse mTag) {

            }

            @Override
            public void onResponse(BaseResponse response) {
                MyApplication.getInstance().getUserInfo().config.saveCount++;
                MyApplication.getInstance().updateUserInfo();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void initShareView() {
        rv_share.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_share.setLayoutManager(linearLayoutManager);

        // The initial list is built with both flags true; changeShareView rebuilds it with the
        // first flag false once an upload has succeeded.
        shareAdapter = new ShareAdapter(R.layout.item_share, SocialShareUtils.getShareModelList(true, true));
        rv_share.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickResult(new OnItemClickResult() {
            @Override
            public void onItemClickListener(int position) {
                if (isTaskIntent) {
                    // The item's type is the numeric tag that the switch in shareTask or share
                    // dispatches on.
                    shareTask(shareAdapter.getItem(position).type);
                } else {
                    share(shareAdapter.getItem(position).type);
                }
            }
        });
    }

    /**
     * 上传成功后,更新分享显示效果
     */
    private void changeShareView() {
        // Called only from upload's success path, so the bar changes only after the server has
        // returned a video token.
        shareAdapter.setNewData(SocialShareUtils.getShareModelList(false, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_home:
                // Finishes this screen and then clears the activities tracked by the app's task
                // stack helper, returning to whatever remains below them.
                finish();
                MyApplication.getInstance().getTaskStackHelper().cleanAll();
                break;

            default:
                break;
        }
    }

    /**
     * Derives shareUrl by precedence: the upload token first, then the cached work's template id,
     * then the passed template's id, else the fixed id 5. Link targets then append user_id, a
     * source label and a millisecond timestamp. shareUrl is rebuilt at the top of each call, so
     * these suffixes never pile up across clicks.
     */
    private void share(int shareTag) {
        shareBitmap = DrawableUtils.byte2Bitmap(mContext, videoWorksInfo.thumb_b);
        if (!TextUtils.isEmpty(videoWorksInfo.videoToken)) {
            shareUrl = "http://dsp.videoshare.example/video/template?video_token=" + videoWorksInfo.videoToken;
        } else if (!TextUtils.isEmpty(videoWorksInfo.template_id)) {
            shareUrl = "http://dsp.videoshare.example/video/template?id=" + videoWorksInfo.template_id;
        } else if (videoTemplateInfo != null) {
            shareUrl = "http://dsp.videoshare.example/video/template?id=" + videoTemplateInfo.template_id;
        } else {
            shareUrl = "http://dsp.videoshare.example/video/template?id=" + 5;
        }
        switch (shareTag) {
            // Upload tag. A work that already holds a token is refused, so each cached work
            // uploads at most once.
            case 100:
                //上传
                if (!TextUtils.isEmpty(videoWorksInfo.videoToken)) {
                    ToastUtils.show(mContext, "请勿重复上传");
                } else {
                    // Remaining uploads = max minus used. For example, max 10 and used 3 gives 7,
                    // so the dialog offers "上传"; used 10 gives 0, so it offers the VIP screen
                    // instead. The value is captured when the dialog is built, so the confirm
                    // button acts on that snapshot.
                    int count = MyApplication.getInstance().getUserInfo().config.uploadMaxCount - MyApplication.getInstance().getUserInfo().config.uploadCount;
                    int ccc = MyApplication.getInstance().getUserInfo().config.uploadMaxCount;
                    TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {

                        }

                        @Override
                        public void onRightButtonClick() {
                            if (count > 0) {
                                upload();
                            } else {
                                NewVipActivity.start(mContext);
                            }
                        }
                    });
                    tipsDialog.setTitle("作品上传");
                    if (count > 0) {
                        tipsDialog.setRightButtonName("上传");
                        tipsDialog.setMessage(String.format("作品上传数量有总数限制，请确认是否上传本视频？当前用户最大上传次数为: %1$d，剩余次数为：%2$d", ccc, count));
                    } else {
                        tipsDialog.setRightButtonName("开通VIP");
                        tipsDialog.setMessage("当前用户上传已达到上限，开通或提升VIP等级可增加上传次数");
                    }
                    tipsDialog.show();

                }
                break;
            // Link share: the installed-package check runs first, otherwise only a toast is shown.
            case 1://微信好友
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=moments&s=" + System.currentTimeMillis();
                    new SocialShareUtils(mActivity).sendURLToweixin(shareContent, shareTitle, shareImageUrl, shareBitmap, shareUrl, false);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;

            case 2://微信朋友圈
                // Without a token there is no uploaded video for the link to point at. The dialog
                // lets the user send the template link (left button) or the raw file through the
                // system share (right button).
                if (TextUtils.isEmpty(videoWorksInfo.videoToken)) {
                    TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                            if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                                shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=friends&s=" + System.currentTimeMillis();
                                new SocialShareUtils(mActivity).sendURLToweixin(shareTitle, shareContent, shareImageUrl, shareBitmap, shareUrl, true);
                            } else {
                                ToastUtils.show(mContext, R.string.wx_not_install);
                            }
                        }

                        @Override
                        public void onRightButtonClick() {
                            ShareUtils.sendFile(mContext, videoWorksInfo.path);
                        }
                    });
                    tipsDialog.setLeftButtonName("分享模版");
                    tipsDialog.setLeftButtonStyle(Color.WHITE, R.drawable.btn_blue_round_selector);
                    tipsDialog.setRightButtonName("分享视频");
                    tipsDialog.setRightButtonStyle(Color.WHITE, R.drawable.btn_main_round_selector);
                    tipsDialog.setTitle("提示");
                    tipsDialog.setMessage("该视频未上传到" + getString(R.string.app_name) + "，请选择分享模版或分享视频");
                    tipsDialog.show();
                } else {
                    if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                        shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=friends&s=" + System.currentTimeMillis();
                        new SocialShareUtils(mActivity).sendURLToweixin(shareTitle, shareContent, shareImageUrl, shareBitmap, shareUrl, true);
                    } else {
                        ToastUtils.show(mContext, R.string.wx_not_install);
                    }
                }

                break;

            // Unlike the other link targets, this one has no package-installed check before
            // sending.
            case 3://QQ空间
                shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=qzone&s=" + System.currentTimeMillis();
                new SocialShareUtils(mActivity).shareUrlToQzone(shareTitle, shareContent, shareImageUrl, shareUrl);
                break;

            case 4://QQ好友
                // Same choice as tag 2: the template link when nothing has been uploaded, else a
                // direct link share.
                if (TextUtils.isEmpty(videoWorksInfo.videoToken)) {
                    TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                            shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=qq&s=" + System.currentTimeMillis();
                            new SocialShareUtils(mActivity).shareUrlToQQ(shareTitle, shareContent, shareImageUrl, shareUrl);
                        }

                        @Override
                        public void onRightButtonClick() {
                            ShareUtils.sendFile(mContext, videoWorksInfo.path);
                        }
                    });
                    tipsDialog.setLeftButtonName("分享模版");
                    tipsDialog.setLeftButtonStyle(Color.WHITE, R.drawable.btn_blue_round_selector);
                    tipsDialog.setRightButtonName("分享视频");
                    tipsDialog.setRightButtonStyle(Color.WHITE, R.drawable.btn_main_round_selector);

                    tipsDialog.setTitle("提示");
                    tipsDialog.setMessage("该视频未上传到" + getString(R.string.app_name) + "，请选择分享模版或分享视频");
                    tipsDialog.show();
                } else {
                    shareUrl = shareUrl + "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=qq&s=" + System.currentTimeMillis();
                    new SocialShareUtils(mActivity).shareUrlToQQ(shareTitle, shareContent, shareImageUrl, shareUrl);
                }

                break;

            // Tags 5 to 7 send the local file by path and ignore shareUrl, so they work whether or
            // not the video was uploaded.
            case 5: // 抖音
                SocialShareUtils.sendFileToApp(mContext, "抖音", "com.ss.android.ugc.aweme", videoWorksInfo.path);
                break;

            case 6: // 快手
                SocialShareUtils.sendFileToApp(mContext, "快手", "com.smile.gifmaker", videoWorksInfo.path);
                break;

            case 7: // 软件
                ShareUtils.sendFile(mContext, videoWorksInfo.path);
                break;
        }
    }


    /**
     * Task-mode share. Only tags 2, 4, 5 and 6 act, and any other tag does nothing. Every branch
     * sends the file at videoPath; none builds a link.
     */
    private void shareTask(int shareTag) {
        if (builder == null) {
            builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // A throwaway record built from videoPath with template id "0"; only its path is read by
        // the switch below.
        VideoWorksInfo localVideoWorksInfo = new VideoWorksInfo();
        localVideoWorksInfo.template_id = String.valueOf(0);
        localVideoWorksInfo.path = videoPath;
        localVideoWorksInfo.thumb_b = VideoUtils.getThumb(localVideoWorksInfo.path);
        switch (shareTag) {
            // Tag 2 checks that the package is installed before the generic file send; tag 4 sends
            // without that check.
            case 2://微信
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    ShareUtils.sendFile(mContext, localVideoWorksInfo.path);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;
            case 4://qq
                ShareUtils.sendFile(mContext, localVideoWorksInfo.path);
                break;
            case 5: // 抖音
                SocialShareUtils.sendFileToApp(mContext, "抖音", "com.ss.android.ugc.aweme", localVideoWorksInfo.path);
                break;

            case 6: // 快手
                SocialShareUtils.sendFileToApp(mContext, "快手", "com.smile.gifmaker", localVideoWorksInfo.path);
                break;
        }
    }

    /**
     * Uploads the cached work's file under its template id and the user's token behind a progress
     * dialog. The dialog is released on both the response and the error path.
     */
    private void upload() {
        ZZProgressDialog.showMessage(mActivity, "上传中");
        VideoUploadRequest videoUploadRequest = new VideoUploadRequest.Builder(mContext)
                .setTemplateId(videoWorksInfo.template_id)
                .setToken(MyApplication.getInstance().getUserInfo().token)
                .setVideoFile(videoWorksInfo.path)
                .build();
        videoUploadRequest.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse mTag) {
            }

            @Override
            public void onResponse(BaseResponse mTag) {
                ZZProgressDialog.releaseDialog();
                if (mTag.isSuccess()) {
                    VideoUploadResponse videoUploadResponse = (VideoUploadResponse) mTag;
                    // The stored token is what later share calls check first, both for the link
                    // and to refuse a second upload.
                    videoWorksInfo.videoToken = videoUploadResponse.getData();
                    VideoCacheUtils.updateVideoWorks(mContext, videoWorksInfo);
                    // Updates the local counter after success, so the remaining count in the next
                    // upload dialog reflects this upload without a server refresh.
                    MyApplication.getInstance().getUserInfo().config.uploadCount++;
                    MyApplication.getInstance().updateUserInfo();
                    VideoUploadSucceedDialog uploadSucceedDialog = new VideoUploadSucceedDialog(mContext);
                    uploadSucceedDialog.show();
                    changeShareView();
                } else {
                    // Result code 401 is shown as the upload-limit message; any other failure
                    // shows the server's own message.
                    if (mTag.getResultCode() == 401) {
                        ToastUtils.show(mContext, "上传次数达到上限");
                    } else {
                        ToastUtils.show(mContext, mTag.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                ZZProgressDialog.releaseDialog();
                ToastUtils.show(mContext, "上传失败");
            }
        });
    }

    /**
     * Runs once from the layout callback. The thumbnail is loaded by Glide straight from the local
     * video path and shown until playback starts; looping is off.
     */
    private void initVideo() {
        initVideoSize();
        videoPlayer.setUp(videoPath, true, "");
        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load(videoPath).into(thumbImageView);
        videoPlayer.setThumbImageView(thumbImageView);
        videoPlayer.setLooping(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setIsTouchWigetFull(true);
    }


    /**
     * Fits a fixed 720x1280 frame (ratio 0.5625) into the measured player box. Example: a
     * 1080x1500 box is larger on both axes, so width = 1080 and height = 1080 / 0.5625 = 1920.
     * That exceeds 1500, so height is clamped to 1500 and width becomes 1500 * 0.5625 = 843.
     */
    private void initVideoSize() {
        long width = 720;
        long height = 1280;
        long rotation = 0;
        long duration = 0;
        DLog.d(TAG, "width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration);
        ViewGroup.LayoutParams l = videoPlayer.getLayoutParams();
        float videoWidth = width * 1.0f / height;
        int maxHeight = videoPlayer.getHeight();
        long maxWidth = videoPlayer.getWidth();
        // When the box is larger on both axes, the frame is scaled up to the box width; otherwise
        // the smaller of the two widths is used.
        if (width < maxWidth && height < maxHeight) {
            l.width = (int) Math.max(maxWidth, width);
        } else {
            l.width = (int) Math.min(maxWidth, width);
        }
        l.height = (int) (l.width / videoWidth);
        // This second pass keeps the aspect ratio while capping the height at the box height.
        if (l.height > maxHeight) {
            l.height = maxHeight;
            l.width = (int) (l.height * videoWidth);
        }
        videoPlayer.setLayoutParams(l);
        DLog.d(TAG, "播放器大小: " + l.width + "x" + l.height);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the template's downloaded effect resources when the screen goes away, so they
        // must not be needed after this activity is destroyed.
        if (videoTemplateInfo != null) {
            AeConfigUtils.deleteAeSource(videoTemplateInfo);
        }

        if (this.videoPlayer != null) {
            videoPlayer.onVideoPause();
            videoPlayer.release();
        }

        // shareBitmap is set only by share, so it stays null in task mode or when nothing was
        // shared.
        if (this.shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * Normal-mode entry: without the taskIntent extra, isTaskIntent reads false.
     */
    public static void start(Context context, String path, VideoTemplateInfo videoTemplateInfo) {
        Intent intent = new Intent(context, ShareVideoActivity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("videoTemplateInfo", videoTemplateInfo);
        context.startActivity(intent);
    }

    /**
     * Task-mode entry: the same extras as start plus taskIntent=true, which switches the share
     * list, skips the guide and the save report, and routes clicks to shareTask.
     */
    public static void taskStart(Context context, String path, VideoTemplateInfo videoTemplateInfo) {
        Intent intent = new Intent(context, ShareVideoActivity.class);
        intent.putExtra("taskIntent", true);
        intent.putExtra("videoPath", path);
        intent.putExtra("videoTemplateInfo", videoTemplateInfo);
        context.startActivity(intent);
    }
}
