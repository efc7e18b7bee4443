/*
 * Previews one video, either a file path or an app raw resource, and exports it to the user's
 * saved works. The static start methods put the paths in the intent. initViewAndEvent reads them
 * and sorts the source by its extension, then waits for the first layout so initVideo can size the
 * player and start playback. The export button runs a chain of checks: checkSaveCount, then
 * checkDownloadCount, then saveVideo. Those checks cover login, VIP status, save quota and an
 * optional reward ad. saveVideo copies the file on a background thread, records the work, reports
 * the save to the server, opens ShareVideoActivity and finishes this screen.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.zc.shortvideo.helper.ads.RewardVideoUtils;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.dialog.HintViewVideoPlayDialog;
import com.zc.shortvideo.helper.dialog.PasteURLDialog;
import com.zc.shortvideo.helper.gsyvideo.SimpleControllerViewPlayer;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zc.shortvideo.helper.web.request.AddUserOperateCountRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.IOException;

/**
 * Delayed UI actions go through PlayHandler, so a hint can hide, or a back step can fire, after a
 * fixed wait without blocking the main thread.
 */
public class VideoTaskPlayActivity extends BaseFragmentActivity {

    /**
     * ConfigUtils key set on the first over-quota export by a non-VIP user. Once it is stored,
     * later over-quota taps open the VIP screen directly instead of the dialog.
     */
    private static final String isFistExportRequest = "isFistExportRequest";

    /**
     * Message code that hides tv_save_hine. It is posted with a 2500 ms delay.
     */
    private static final int DissHintViewType = 1000;
    /**
     * Message code that runs onBackPressed. It is posted 1000 ms after the save hint toast when
     * isDialogIntent is set.
     */
    private static final int BackType = 1001;
    private PlayHandler handler;
    private TipsDialog tipsDialog;
    private HintViewVideoPlayDialog hintViewDialog;
    private ProgressDialog progressDialog;
    private RewardVideoUtils rewardVideoUtils;
    private ViewGroup rl_bg;
    private TextView tv_save_hine;
    private PasteURLDialog pasteURLDialog;
    /**
     * Holds the HOME_FIRST_VISIT flag as read in showFirstHintDialog. onResume checks it to decide
     * whether to look at the clipboard.
     */
    private boolean isNotHint = false;
    private VideoTemplateInfo videoTemplateInfo;
    /**
     * True when videoPath contains neither ".mp4" nor ".mp3". saveVideo then treats the last path
     * segment as a raw resource id, and initVideoSize skips measuring.
     */
    private boolean isRawResourceVideo = false;
    private SimpleControllerViewPlayer videoPlayer;
    private TextView btn_done;
    private boolean isDialogIntent;
    private boolean isSmaple;

    /**
     * videoPath is the source being previewed. targetPath is where saveVideo copies it; when
     * targetPath is empty, the source itself is recorded as the work.
     */
    private String videoPath,targetPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        BannerUtils.setBannerStyle(mActivity,true);
        BannerUtils.setTitle(mActivity,"视频预览");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow shows the save hint first and then goes back one second later
                // through BackType. The system back key is not routed through here.
                if(isDialogIntent){
                    ToastUtils.show(mContext,getString(R.string.center_video_save_hint));
                    handler.sendEmptyMessageDelayed(BackType,1000);
                }else{
                    onBackPressed();
                }
            }
        });
        // Selects the IJK player engine before initVideo sets up the player.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        // Registers this screen with the app task stack. onDestroy removes it.
        MyApplication.getInstance().getTaskStackHelper().addTask(this);
    }

    @Override
    public void initViewAndEvent() {


        // start(Context,String) passes "videoPath". The other starters pass "tempPath", which the
        // next check falls back to.
        videoPath = getIntent().getStringExtra("videoPath");
        isSmaple = getIntent().getBooleanExtra("isSmaple",false);

        if (TextUtils.isEmpty(videoPath)){
            videoPath= getIntent().getStringExtra("tempPath");
        }
        targetPath = getIntent().getStringExtra("targetPath");
        // Example: "/sdcard/out.mp4" is a file, so the flag is false. A path whose last segment is
        // a bare number, such as ".../123", matches neither extension and is treated as a raw
        // resource.
        if(videoPath.contains(".mp4")){
            isRawResourceVideo = false;
        }else if (videoPath.contains(".mp3")){
            isRawResourceVideo = false;
        }else{
            isRawResourceVideo = true;
        }
        isDialogIntent = getIntent().getBooleanExtra("isDialogIntent",false);
        videoTemplateInfo = (VideoTemplateInfo) getIntent().getSerializableExtra("info");
        // The handler is created here, so the back-arrow branch set up in onCreate depends on this
        // method having run.
        handler = new PlayHandler(this,this);
        tv_save_hine = findViewById(R.id.video_play_tv_save_hint);
        btn_done = findViewById(R.id.btn_export);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setBackground(getResources().getDrawable(R.drawable.btn_app_color_redius_4_background));
        btn_done.setText("导出");
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes quickly after the first, so one export does not
                // start twice.
                if (ViewClickUtils.isFastDoubleClick()) {
                    return;
                }
           checkSaveCount();
            }
        });
        videoPlayer = findViewById(R.id.video_player);
        rl_bg = findViewById(R.id.rl_bg);
        // Player sizing needs the measured width and height of videoPlayer, which are zero before
        // layout. The listener removes itself so initVideo runs only once.
        rl_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                rl_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initVideo();
            }
        });
        showFirstHintDialog();
    }

    private void showFirstHintDialog() {
        // The dialog shows only while HOME_FIRST_VISIT is unset. The flag becomes true only when
        // the user taps the dialog, which also opens the VIP screen.
        isNotHint = ConfigUtils.getBoolean(mContext, "HOME_FIRST_VISIT");
        if (isNotHint) return;
        if (hintViewDialog == null) {
            hintViewDialog = new HintViewVideoPlayDialog(mContext);
            hintViewDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    NewVipActivity.start(mContext);
                    ConfigUtils.setBoolean(mContext,"HOME_FIRST_VISIT",true);
                }
            });
            hintViewDialog.show();
        }
    }


    /**
     * Returns true until isFistExportRequest has been stored as true.
     */
    private boolean checkIsFirstClick(){
        return !ConfigUtils.getBoolean(mContext, isFistExportRequest);
    }

    private void initVideo(){
        initVideoSize();
        // Raw-resource sources are set up with the second setUp argument false, and file paths
        // with it true.
        if(isRawResourceVideo){
            videoPlayer.setUp(videoPath, false,"");
        }else{
            videoPlayer.setUp(videoPath, true,"");
        }

        // Glide decodes a frame from the video path as the thumbnail shown before playback begins.
        ImageView ivThumb = new ImageView(this);
        ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load((videoPath)).into(ivThumb);
        videoPlayer.setThumbImageView(ivThumb);
        // Plays once. Touch gestures are on in both normal and full-screen modes.
        videoPlayer.setLooping(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setIsTouchWigetFull(true);
        videoPlayer.startPlayLogic();
    }

    private void initVideoSize(){
        // Raw resources, and any path containing "raw", keep the player's layout size because no
        // file is measured.
        if(isRawResourceVideo){
            return;
        }
        if(videoPath.contains("raw")){
            return;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // A missing height means no readable video track, so the player keeps its default size.
        if (heightStr == null) {
            return;
        }

        long videoHeight = Long.parseLong(mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        long videoWidth = Long.parseLong(mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        long rotation = Long.parseLong(mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        long duration = Long.parseLong(mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        DLog.d(TAG,"width: "+videoWidth + "|"+ "height: "+videoHeight + "|"+"rotation: "+ rotation + "|"+"duration:"+duration);
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();

        // divideValue is width over height: 720x1280 gives 0.5625, and 1920x1080 gives about
        // 1.777.
        float divideValue = videoWidth*1.0f /videoHeight;
        int defaultVideoHeight = videoPlayer.getHeight();
        int defaultVideoWidth = videoPlayer.getWidth();


        if (rotation ==0 || rotation == 180){
            // When the video is smaller than the player in both directions, max picks the player
            // width, so the video scales up. Example: 720x1280 in a 1080x1920 player gives width
            // 1080 and height 1080/0.5625 = 1920.
            if(videoWidth < defaultVideoWidth && videoHeight < defaultVideoHeight){
                lp.width  = (int) Math.max(defaultVideoWidth,videoWidth);
            }else{
                // Otherwise the width is capped at the player width. Example: 1920x1080 in a
                // 1080x1600 player gives width 1080 and height about 607.
                lp.width  = (int) Math.min(defaultVideoWidth,videoWidth);
            }

            lp.height = (int) (lp.width/ divideValue) ;
            // If the height derived from the width is too tall, the height is clamped to the
            // player and the width is recomputed from the same ratio, so the aspect is kept.
            if (lp.height > defaultVideoHeight){
                lp.height = defaultVideoHeight;
                lp.width = (int) (lp.height * divideValue) ;
            }

        }else {
            // For a rotation of 90 or 270, the stored width and height swap on screen, so the
            // height fills the player and the width is height divided by the stored ratio.
            // Example: 1920x1080 at 90 degrees in a 1600 high player gives width about 900.
            lp.height = defaultVideoHeight;
            lp.width = (int) (lp.height / divideValue);
        }

        videoPlayer.setLayoutParams(lp);
        DLog.d(TAG,"播放器大小: "+lp.width + "x"+ lp.height);

    }


    private void checkSaveCount() {

        // Exporting requires a login. Otherwise the login screen opens and nothing is saved.
        if(!MyApplication.getInstance().getUserInfo().isLogin){
            LoginActivity.start(mContext);
            return;
        }
        if(MyApplication.getInstance().getUserInfo().isVip){
            checkDownloadCount();
        }else{
            // A non-VIP user saves directly while saveCount is below saveMaxCount. At the limit
            // playback pauses and an upsell follows.
            int count = MyApplication.getInstance().getUserInfo().config.saveMaxCount;
            if(MyApplication.getInstance().getUserInfo().config.saveCount < count){
                saveVideo();
            }else{
                // "Later" resumes playback and shows the save hint for 2.5 seconds. The right
                // button opens the VIP screen.
                TipsDialog dialog = new TipsDialog(mContext, new OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                        videoPlayer.onVideoResume(false);
                        tv_save_hine.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(DissHintViewType,2500);
                    }

                    @Override
                    public void onRightButtonClick() {
                        NewVipActivity.start(mContext);
                    }
                });
                dialog.setTitle("视频保存");
                dialog.setRightButtonName(getString(R.string.center_more_select_open_vip));
                dialog.setLeftButtonName(getString(R.string.center_task_open_vip_delay));
                dialog.setMessage(getString(R.string.center_save_unvip_hint3));
                // Playback pauses before either the dialog or the VIP screen takes over.
                videoPlayer.onVideoPause();
                if(checkIsFirstClick()){
                    ConfigUtils.setBoolean(mContext,isFistExportRequest,true);
                    dialog.show();
                }else{
                    NewVipActivity.start(mContext);
                }
            }
        }
    }


    private void checkDownloadCount() {
        // Called only from the VIP branch of checkSaveCount. remaining = saveMaxCount - saveCount,
        // so a max of 10 with 10 used gives 0, which shows the dialog instead of saving.
        int total = MyApplication.getInstance().getUserInfo().config.saveMaxCount - MyApplication.getInstance().getUserInfo().config.saveCount;
        if(total <= 0){
            tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    // The right-button label chooses the action. The "观看视频" label set for VIP
                    // users unlocks the save with a reward ad, and any other label opens the VIP
                    // screen.
                    if("观看视频".equals(tipsDialog.getRightButtonText())){
                        unlockVideoSave();
                    }else{
                        NewVipActivity.start(mContext);
                    }
                }
            });
            tipsDialog.setTitle(getString(R.string.tools_exprot_hint));
            // This name is replaced straight away by one of the two branch labels below.
            tipsDialog.setRightButtonName(getString(R.string.tools_exprot_do));
            if(MyApplication.getInstance().getUserInfo().isVip){
                tipsDialog.setMessage(getString(R.string.tools_exprot_do_max_video));
                tipsDialog.setRightButtonName("观看视频");
            }else{
                tipsDialog.setMessage(getString(R.string.tools_exprot_do_max));
                tipsDialog.setRightButtonName("开通会员");
            }
            tipsDialog.show();
        }else{
            saveVideo();
        }
    }


    private void unlockVideoSave(){
        // The save runs only after the reward ad reports completion. A load failure shows the
        // error text and saves nothing.
        AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                saveVideo();
            }

            @Override
            public void onAdLoadFail(String error) {
               ToastUtils.show(mContext,error);
            }
        });

    }


    private void saveVideo() {
        // The dialog cannot be cancelled, so the user cannot act again until onFinish or onError
        // dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("视频保存中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<VideoWorksInfo>() {
            @Override
            public VideoWorksInfo doInBackground() throws Throwable {
                try {
                VideoWorksInfo videoWorksInfo = new VideoWorksInfo();
                // Template id and thumb come from the template when one was passed in, else the id
                // is "0".
                if (VideoTaskPlayActivity.this.videoTemplateInfo != null) {
                    videoWorksInfo.template_id = String.valueOf(VideoTaskPlayActivity.this.videoTemplateInfo.template_id);
                    videoWorksInfo.thumb = VideoTaskPlayActivity.this.videoTemplateInfo.thumb;
                } else {
                    videoWorksInfo.template_id = String.valueOf(0);
                }

                    if (VideoTaskPlayActivity.this.isRawResourceVideo) {
                        String[] str = VideoTaskPlayActivity.this.videoPath.split("/");
                        // The raw resource id is the last path segment. A non-numeric segment
                        // throws NumberFormatException, which the IOException catch does not take,
                        // so it reaches onError.
                        int res = Integer.parseInt(str[str.length - 1]);
                        FileUtils.copyFile(VideoTaskPlayActivity.this.mContext.getResources().openRawResource(res), new File(VideoTaskPlayActivity.this.targetPath));
                        videoWorksInfo.path = VideoTaskPlayActivity.this.targetPath;
                        videoWorksInfo.thumb_b = VideoUtils.getThumb(VideoTaskPlayActivity.this.targetPath);
                        // The raw branch returns here, so it skips the media scan and the
                        // list-changed broadcast done for file copies.
                        VideoCacheUtils.updateVideoWorks(VideoTaskPlayActivity.this.mContext, videoWorksInfo);
                        return videoWorksInfo;
                    }
                // With a target, the file is copied and the copy is scanned into the media store.
                // The list-changed broadcast follows so other screens can refresh.
                if(!TextUtils.isEmpty(targetPath)){
                    FileUtils.copyFile(new File(VideoTaskPlayActivity.this.videoPath),new File(VideoTaskPlayActivity.this.targetPath));
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(VideoTaskPlayActivity.this.targetPath))));
                    videoWorksInfo.path = VideoTaskPlayActivity.this.targetPath;
                    CreateVideoService.checkExistDoneList();
                    VideoTaskPlayActivity.this.sendListChanged();
                }else{
                    // Without a target, the source file itself becomes the saved work and is
                    // scanned in place.
                    videoWorksInfo.path = VideoTaskPlayActivity.this.videoPath;
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(VideoTaskPlayActivity.this.videoPath))));
                }
                videoWorksInfo.thumb_b = VideoUtils.getThumb(videoWorksInfo.path);
                VideoCacheUtils.updateVideoWorks(VideoTaskPlayActivity.this.mContext,videoWorksInfo);
                return videoWorksInfo;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onFinish(VideoWorksInfo videoWorksInfo) {
                progressDialog.dismiss();
                // On success, the save is reported to the server, the share screen opens with the
                // saved path, and this screen finishes. onDestroy then runs its cleanup.
                if(videoWorksInfo!=null){
                    commitSaveCount();
                    ShareVideoActivity.taskStart(mContext,videoWorksInfo.path,videoTemplateInfo);
                    finish();
                }else{
                    ToastUtils.show(mContext,"视频保存失败");
                }
            }
            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ToastUtils.show(mContext,"视频保存失败");
            }
        });
    }

    /**
     * Reports one "save" to the server with the user token. Errors are ignored, so the local
     * saveCount is left unchanged when the request fails.
     */
    private void commitSaveCount() {
        new AddUserOperateCountRequest.Builder(mContext)
                .setToken(MyApplication.getInstance().getUserInfo().token)
                .setType("save")
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {

                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        // The local counter that checkSaveCount and checkDownloadCount compare
                        // against rises only after the server responds. It is then persisted
                        // through updateUserInfo.
                        MyApplication.getInstance().getUserInfo().config.saveCount++;
                        MyApplication.getInstance().updateUserInfo();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }


    /**
     * Broadcasts "CreateVideoService.changed" with isChanged set to true, for receivers that keep
     * the finished-video list.
     */
    public void sendListChanged() {
        Intent intent = new Intent("CreateVideoService.changed");
        intent.putExtra("isChanged",true);
        mContext.sendBroadcast(intent);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // videoPlayer is assigned in initViewAndEvent, so the null check covers a pause that comes
        // before that.
        if(videoPlayer!=null){
            videoPlayer.onVideoPause();
        }
    }

    private void showUrlPasteDialog(){
        // The paste dialog is built once and reused. Picking a string opens ArticleCenterActivity
        // at position 1 with that string as "value".
        if(pasteURLDialog==null){
            pasteURLDialog = new PasteURLDialog(mContext, new PasteURLDialog.OnSelectString() {
                @Override
                public void onSelect(String string) {
                    Intent intent = new Intent(mContext, ArticleCenterActivity.class)
                            .putExtra("position", 1)
                            .putExtra("value", string);
                    startActivity(intent);
                }
            });
        }
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() throws Throwable {
                String s = ClipBoardUtil.paste();
                // Clipboard text without "http" is mapped to an empty string, which onFinish
                // ignores.
                if(!s.contains("http")){
                    return "";
                }
                return s;
            }

            @Override
            public void onFinish(String string) {
                if(!TextUtils.isEmpty(string)){
                    if(string.contains("http")){
                        // Skips showing again while the dialog is still open from an earlier
                        // resume.
                        if(!pasteURLDialog.isShowing()){
                            pasteURLDialog.showPasteUlr(string);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard check runs on each resume, but only when HOME_FIRST_VISIT was already set
        // when the hint check ran.
        if(isNotHint){
            showUrlPasteDialog();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the AE source files of the template passed in through "info", then unregisters
        // the task and releases the player.
        if(videoTemplateInfo!=null){
            AeConfigUtils.deleteAeSource(videoTemplateInfo);
        }
        MyApplication.getInstance().getTaskStackHelper().destroy(this);
        if(videoPlayer!=null){
            videoPlayer.onVideoPause();
            videoPlayer.release();
        }
    }

    /**
     * Every starter sets "tempPath" and "targetPath" except start(Context,String), which sets only
     * "videoPath". The extra flags differ: "isSmaple", "isDialogIntent" or the "info" template.
     */
    public static void startSimple(Context context,String tempPath,String targetPath){
        Intent it = new Intent(context, VideoTaskPlayActivity.class);
        it.putExtra("tempPath",tempPath);
        it.putExtra("targetPath",targetPath);
        it.putExtra("isSmaple",true);
        context.startActivity(it);
    }
    public static void start(Context context,String tempPath,String targetPath,boolean isDialogIntent){
        Intent it = new Intent(context, VideoTaskPlayActivity.class);
        it.putExtra("tempPath",tempPath);
        it.putExtra("targetPath",targetPath);
        it.putExtra("isDialogIntent",isDialogIntent);
        context.startActivity(it);
    }
    public static void start(Context context,String tempPath,String targetPath){
        Intent it = new Intent(context, VideoTaskPlayActivity.class);
        it.putExtra("tempPath",tempPath);
        it.putExtra("targetPath",targetPath);
        context.startActivity(it);
    }
    public static void start(Context context,String tempPath,String targetPath,VideoTemplateInfo videoTemplateInfo){
        Intent it = new Intent(context, VideoTaskPlayActivity.class);
        it.putExtra("tempPath",tempPath);
        it.putExtra("targetPath",targetPath);
        it.putExtra("info",videoTemplateInfo);
        context.startActivity(it);
    }
    public static void start(Context context, String videoPath){
        Intent it = new Intent(context, VideoTaskPlayActivity.class);
        it.putExtra("videoPath",videoPath);
        context.startActivity(it);
    }

    /**
     * Handles DissHintViewType and BackType on the activity passed in. It does nothing when that
     * activity is null.
     */
    private class PlayHandler extends DefaultHandler<VideoTaskPlayActivity> {

        public PlayHandler(Context context, VideoTaskPlayActivity cls) {
            super(context, cls);
        }

        @Override
        public void handleMessage(Message msg, VideoTaskPlayActivity outObj) {
            if(outObj == null){
                return;
            }
            switch (msg.what){
                case DissHintViewType:
                    outObj.tv_save_hine.setVisibility(View.GONE);
                    break;
                case BackType:
                    outObj.onBackPressed();
                    break;
            }
        }
    }
}
