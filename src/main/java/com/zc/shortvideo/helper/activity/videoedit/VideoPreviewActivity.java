/*
 * Shows a newly produced video for preview and lets a logged-in user save it, subject to a daily
 * save quota. One of the start overloads supplies the paths, type and template as intent extras.
 * Once the container has been laid out, the player is sized from the video's metadata and starts
 * playing. A save goes through checkSaveCount, which either saves at once or offers a rewarded ad
 * or the VIP page. saveVideo then copies the file to targetPath, records the work and opens the
 * share screen, while back presses route through a dialog that saves or deletes the file.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.ads.AdUnlockUtils;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.gsyvideo.SimpleControllerViewPlayer;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.IOException;

public class VideoPreviewActivity extends BaseFragmentActivity {

    private TextView btn_done;
    private SimpleControllerViewPlayer videoPlayer;
    /**
     * videoPath is the file being previewed. When targetPath is non-empty, saveVideo copies the
     * file there and then deletes videoPath.
     */
    private String videoPath, targetPath;
    /**
     * Holds -1 when the "type" extra is absent, and is used only to build the "FUNCTION_" key
     * cleared on each save tap.
     */
    private int type;
    /**
     * Optional template that supplies template_id and thumb to the saved work, is forwarded to the
     * share screen, and has its AE resources deleted in onDestroy.
     */
    private VideoTemplateInfo videoTemplateInfo;
    private ViewGroup rl_bg;
    /**
     * A new dialog is created on each saveVideo call and dismissed in both onFinish and onError.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "视频预览");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog();
            }
        });
        // Selects IjkPlayer as the playback engine before videoPlayer is set up in initVideo; the
        // task-stack registration on the next line is undone in onDestroy.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        MyApplication.getInstance().getTaskStackHelper().addTask(this);
    }

    @Override
    public void initViewAndEvent() {
        // The "videoPath" extra comes only from the single-argument start; every other overload
        // sets "tempPath" instead.
        videoPath = getIntent().getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = getIntent().getStringExtra("tempPath");
        }
        targetPath = getIntent().getStringExtra("targetPath");
        type = getIntent().getIntExtra("type", -1);
        videoTemplateInfo = (VideoTemplateInfo) getIntent().getSerializableExtra("info");
        DLog.d(TAG, "videoPath: " + videoPath);
        DLog.d(TAG, "targetPath: " + targetPath);
        btn_done = findViewById(R.id.btn_done);
        btn_done.setText("保存");
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen, and no save is
                // attempted.
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                // The function key is cleared on every save tap, before the quota check and
                // whatever its outcome.
                if (MyApplication.getInstance().hasFunction("FUNCTION_" + type)) {
                    MyApplication.getInstance().closeFuntions("FUNCTION_" + type);
                }
                checkSaveCount();
            }
        });
        videoPlayer = findViewById(R.id.video_player);
        rl_bg = findViewById(R.id.rl_bg);
        DLog.e(TAG, "initViewAndEvent videoPath: " + videoPath);
        // initVideoSize reads the player's width and height, which are still 0 before layout, so
        // setup waits for the first global layout. The listener removes itself first so that
        // initVideo runs only once.
        rl_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initVideo();
            }
        });
    }

    /**
     * 配置播放器
     */
    private void initVideo() {
        initVideoSize();
        videoPlayer.setUp(videoPath, true, "");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide is given the local video path so that a frame of the video becomes the thumbnail
        // shown before playback.
        Glide.with(mContext).load(videoPath).into(imageView);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setLooping(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setIsTouchWigetFull(true);
        videoPlayer.startPlayLogic();

    }

    /**
     * 设置播放器尺寸
     */
    private void initVideoSize() {
        // If any metadata field is missing, Long.parseLong throws. The catch then shows a failure
        // toast and finishes the activity.
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            long height = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long width = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long rotation = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            DLog.d(TAG, "width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration);
            ViewGroup.LayoutParams linearParams = videoPlayer.getLayoutParams();
            // Width divided by height as stored in the file; for example, 1280x720 gives a ratio
            // of about 1.778.
            float widthHeightRatio = width * 1F / height;
            int playerHeight = videoPlayer.getHeight();
            int playerWidth = videoPlayer.getWidth();
            //判断视频是否未旋转
            if (rotation == 0 || rotation == 180) {
                //判断宽高是否小于播放器 是则设为原始视频,取大对齐播放器
                if (width < playerWidth && height < playerHeight) {
                    // When both sides are smaller the video is scaled up to the player width; for
                    // example, 480x360 becomes 1080 wide and 810 high.
                    linearParams.width = (int) Math.max(playerWidth, width);
                } else {
                    //判断宽是否大于播放器宽
                    linearParams.width = (int) Math.min(playerWidth, width);
                }
                linearParams.height = (int) (linearParams.width / widthHeightRatio);
                // Clamps tall videos. For example, 720x1280 in a 1080x1500 player first gets 1080
                // wide and 1920 high, then becomes 1500 high and 843 wide.
                if (linearParams.height > playerHeight) {
                    linearParams.height = playerHeight;
                    linearParams.width = (int) (linearParams.height * widthHeightRatio);
                }
            } else {
                // For rotated video the stored width and height are swapped relative to display,
                // so the height fills the player and the width is height / ratio. For example,
                // 1920x1080 at 90 degrees in a 1500-high player becomes 843 wide.
                linearParams.height = playerHeight;
                linearParams.width = (int) (linearParams.height / widthHeightRatio);
            }
            videoPlayer.setLayoutParams(linearParams);//重新设置视图布局
            DLog.d(TAG, "播放器大小: " + linearParams.width + "x" + linearParams.height);
        } catch (Exception e) {
            Log.e(TAG, "initVideoSize获取视频信息失败 videoPath: " + videoPath);
            ToastUtils.show(mContext, getString(R.string.center_video_task_fail));
            finish();
        }
    }


    /**
     * 检测保存次数
     */
    private void checkSaveCount() {
        // The remaining quota is saveMaxCount minus saveCount, and any positive value saves at
        // once; neither count is changed here.
        if (MyApplication.getInstance().getUserInfo().config.saveMaxCount
                - MyApplication.getInstance().getUserInfo().config.saveCount > 0) {
            saveVideo();

        } else {
            // The right button leads to the rewarded ad when AdUnlockUtils.checkVideoSaveCount
            // passes, and to the VIP page otherwise. The left button does nothing in this
            // listener.
            TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    if (AdUnlockUtils.checkVideoSaveCount(mContext)) {
                        unlockVideoSave();
                    } else {
                        NewVipActivity.start(mContext);
                    }
                }
            });
            tipsDialog.setTitle("视频保存");


            // VIP users always see the ad message, but the click handler re-checks
            // checkVideoSaveCount, so the right button can still open the VIP page.
            if (MyApplication.getInstance().getUserInfo().isVip) {
                tipsDialog.setLeftButtonName("取消");
                tipsDialog.setRightButtonName("观看视频");
                tipsDialog.setMessage("今日视频保存次数已达到上限，是否通过观看视频广告增加保存次数？");
            } else {
                if (AdUnlockUtils.checkVideoSaveCount(mContext)) {
                    tipsDialog.setRightButtonName("观看视频");
                    tipsDialog.setMessage("今日视频保存次数已达到上限，是否通过观看视频广告增加保存次数？");
                } else {
                    tipsDialog.setMessage("今日视频保存次数已达到上限，开通会员可获得更多保存次数");
                    tipsDialog.setRightButtonName("开通会员");
                }
            }
            tipsDialog.show();
        }
    }

    private void unlockVideoSave() {
        // saveVideo runs only after the reward video completes; a load failure just shows the
        // returned message.
        AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                saveVideo();
            }

            @Override
            public void onAdLoadFail(String message) {
                ToastUtils.show(mContext, message);
            }
        });
    }

    private void saveVideo() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("视频保存中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The value returned by doInBackground reaches onFinish, and a thrown error reaches
        // onError; both dismiss the progress dialog.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<VideoWorksInfo>() {
            @Override
            public VideoWorksInfo doInBackground() throws Throwable {
                try {
                    VideoWorksInfo videoWorksInfo = new VideoWorksInfo();
                    if (videoTemplateInfo != null) {
                        videoWorksInfo.template_id = String.valueOf(videoTemplateInfo.template_id);
                        videoWorksInfo.thumb = videoTemplateInfo.thumb;
                    } else {
                        // Without a template the work is recorded with template_id "0" and no
                        // thumb.
                        videoWorksInfo.template_id = String.valueOf(0);
                    }
                    if (!TextUtils.isEmpty(targetPath)) {
                        //移动到目标文件并删除临时文件
                        FileUtils.copyFile(new File(videoPath), new File(targetPath));
                        // The media-scanner broadcast asks the system to index the saved file so
                        // it appears in the device's media library.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetPath))));
                        videoWorksInfo.path = targetPath;
                        FileUtils.deleteFileByPath(videoPath);
                    } else {
                        videoWorksInfo.path = videoPath;
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                    }
                    // The thumbnail is taken from the final path, which is targetPath when a copy
                    // was made.
                    videoWorksInfo.thumb_b = VideoUtils.getThumb(videoWorksInfo.path);
                    VideoCacheUtils.updateVideoWorks(mContext, videoWorksInfo);
                    return videoWorksInfo;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(VideoWorksInfo videoWorksInfo) {
                progressDialog.dismiss();
                if (videoWorksInfo != null) {
                    // The share screen receives the final path, and the preview is finished so
                    // back does not return to it.
                    ShareVideoActivity.start(mContext, videoWorksInfo.path, videoTemplateInfo);
                    finish();
                } else {
                    ToastUtils.show(mContext, "视频保存失败");
                }

            }

            @Override
            public void onError(Throwable throwable) {
                progressDialog.dismiss();
                ToastUtils.show(mContext, "视频保存失败");
            }
        });

    }

    /**
     * 提示对话框
     */
    private void showTipsDialog() {
        TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                // Choosing "don't save" deletes videoPath and closes the screen; targetPath is not
                // touched.
                FileUtils.deleteFileByPath(videoPath);
                finish();
            }

            @Override
            public void onRightButtonClick() {
                // Saving from this dialog uses the same quota check but skips the login check and
                // the "FUNCTION_" clearing done by the save button.
                checkSaveCount();
            }
        });
        tipsDialog.setLeftButtonName("不保存");
        tipsDialog.setRightButtonName("保存");
        tipsDialog.setMessage("视频还未保存，是否保存视频再退出？");
        tipsDialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出页面时候及时销毁ae文件
        if (videoTemplateInfo != null) {
            AeConfigUtils.deleteAeSource(videoTemplateInfo);
        }
        MyApplication.getInstance().getTaskStackHelper().destroy(this);
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
            // The player is paused and then released so it does not outlive the activity.
            videoPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        showTipsDialog();
    }

    /**
     * Three overloads pass tempPath and targetPath; only this one passes type, and only the
     * next-but-one passes the template.
     */
    public static void start(Context mContext, String tempPath, String targetPath, int type) {
        Intent intent = new Intent(mContext, VideoPreviewActivity.class);
        intent.putExtra("tempPath", tempPath);
        intent.putExtra("targetPath", targetPath);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    public static void start(Context mContext, String tempPath, String targetPath) {
        Intent intent = new Intent(mContext, VideoPreviewActivity.class);
        intent.putExtra("tempPath", tempPath);
        intent.putExtra("targetPath", targetPath);
        mContext.startActivity(intent);
    }

    public static void start(Context mContext, String tempPath, String targetPath, VideoTemplateInfo videoTemplateInfo) {
        Intent intent = new Intent(mContext, VideoPreviewActivity.class);
        intent.putExtra("tempPath", tempPath);
        intent.putExtra("targetPath", targetPath);
        intent.putExtra("info", videoTemplateInfo);
        mContext.startActivity(intent);
    }

    /**
     * Passes no targetPath, so saving keeps the file at videoPath and only scans it.
     */
    public static void start(Context mContext, String videoPath) {
        Intent intent = new Intent(mContext, VideoPreviewActivity.class);
        intent.putExtra("videoPath", videoPath);
        mContext.startActivity(intent);
    }

}
