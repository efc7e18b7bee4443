/*
 * Plays two videos at once and merges them with FFmpeg into one 960x960 video, either side by side
 * or stacked. Each slot's path comes from the launching intent's pathList or from the album
 * picker. Each path is loaded into its own player view along with its duration. Once both slots
 * have a path, a shared controller is set up with the shorter duration. The done button builds an
 * FFmpeg filter from the chosen layout and runs it asynchronously, showing progress in a dialog.
 * On success it opens the preview screen. The layout choice, both paths and both durations are
 * fields shared by the click handlers, the album result and the merge step.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.gsyvideo.GSYMultiHorizontalVideoController;
import com.zc.shortvideo.helper.gsyvideo.MultiGSYVideoPlayer;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiScreenPlayActivity extends BaseFragmentActivity implements View.OnClickListener {

    private View ll_horizontal_layout,ll_vertical_layout;
    private TextView btn_select_1,btn_select_2;
    private TextView btn_done;
    private MultiGSYVideoPlayer gsyVideoView1,gsyVideoView2;
    private LinearLayout ll_bg;
    private GSYMultiHorizontalVideoController gsyHorizontalVideoController;

    /**
     * Layout mode: 0 puts the clips side by side and 1 stacks them. It is set in onClick and read
     * by changeLayout and editVideo.
     */
    private int type = 0;
    private List<String> pathList = new ArrayList<>();
    private String videoPath1,videoPath2;
    /**
     * Durations are in milliseconds, taken from the file metadata. The smaller of the two bounds
     * both the controller and the merged output.
     */
    private long duration1,duration2;//时长
    private boolean prepared1,prepared2;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_screen_play);

        // Sets ijkplayer as the playback backend for the GSY player views used on this screen.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);//使用ijkplayer

        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "同屏播放");
    }

    @Override
    public void initViewAndEvent() {
        // The first entry fills slot 1 and the second fills slot 2. Any slot without an entry
        // stays empty until it is chosen through the album picker.
        pathList = getIntent().getStringArrayListExtra("pathList");
        btn_done = findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merging starts only when both slots have a path; with only one filled, the tap
                // does nothing.
                if(!TextUtils.isEmpty(videoPath1) && !TextUtils.isEmpty(videoPath2)){
                    editVideo();
                }
            }
        });

        ll_bg = findViewById(R.id.ll_bg);

        gsyVideoView1 = (MultiGSYVideoPlayer)findViewById(R.id.gsyVideoView1);
        // The two players get different tags and positions, 0 and 1, so each keeps its own
        // identity.
        gsyVideoView1.setPlayTag(TAG + "0");
        gsyVideoView1.setPlayPosition(0);

        gsyVideoView2 = (MultiGSYVideoPlayer)findViewById(R.id.gsyVideoView2);
        gsyVideoView2.setPlayTag(TAG + "1");
        gsyVideoView2.setPlayPosition(1);

        gsyHorizontalVideoController = (GSYMultiHorizontalVideoController)findViewById(R.id.gsyVideoController);

        ll_horizontal_layout = findViewById(R.id.ll_horizontal_layout);
        ll_vertical_layout = findViewById(R.id.ll_vertical_layout);
        ll_horizontal_layout.setOnClickListener(this);
        ll_vertical_layout.setOnClickListener(this);

        btn_select_1 = findViewById(R.id.btn_select_1);
        btn_select_2 = findViewById(R.id.btn_select_2);
        btn_select_1.setOnClickListener(this);
        btn_select_2.setOnClickListener(this);

        if(pathList.size() > 0){
            videoPath1 = pathList.get(0);
            duration1 = getVideoDuration(videoPath1);
            DLog.d(TAG, "duration1: " + duration1);
            initVideo(gsyVideoView1,videoPath1);
        }
        if(pathList.size() > 1){
            videoPath2 = pathList.get(1);
            duration2 = getVideoDuration(videoPath2);
            DLog.d(TAG, "duration2: " + duration2);
            initVideo(gsyVideoView2,videoPath2);
        }
        // The controller needs both players and both durations, so it is set up only once both
        // paths are known. onActivityResult does the same after a slot is replaced.
        if(!TextUtils.isEmpty(videoPath1) && !TextUtils.isEmpty(videoPath2)) {
            initVideoController();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_horizontal_layout:
                if(type != 0){
                    type = 0;
                    changeLayout();
                }
                break;
            case R.id.ll_vertical_layout:
                if(type != 1){
                    type = 1;
                    changeLayout();
                }
                break;
            case R.id.btn_select_1:
                Intent intent = new Intent(mContext, SelectAlbumActivity.class);
                intent.putExtra("media",1);
                intent.putExtra("model",0);
                mActivity.startActivityForResult(intent, 1000);
                break;
            case R.id.btn_select_2:
                Intent intent2 = new Intent(mContext, SelectAlbumActivity.class);
                intent2.putExtra("media",1);
                intent2.putExtra("model",1);
                mActivity.startActivityForResult(intent2, 1000);
                break;
        }
    }

    /**
     * Both highlights are cleared first, so only the chosen button keeps the selected background.
     * The ll_bg orientation then places the players in a row for mode 0 or in a column for mode 1.
     */
    private void changeLayout(){
        ll_vertical_layout.setBackgroundResource(R.color.transparent);
        ll_horizontal_layout.setBackgroundResource(R.color.transparent);
        if(type == 0){
            ll_horizontal_layout.setBackgroundResource(R.drawable.shape_cut_size_bg_2);
            ll_bg.setOrientation(LinearLayout.HORIZONTAL);
        }else if(type == 1){
            ll_vertical_layout.setBackgroundResource(R.drawable.shape_cut_size_bg_2);
            ll_bg.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Reads the duration entry, in milliseconds, from the file's metadata. If the file has no such
     * entry, parseLong throws on the missing value.
     */
    private long getVideoDuration(String videoPath){
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);      //播放地址
        return Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));     //毫秒
    }

    /**
     * 初始化视频
     */
    private void initVideo(MultiGSYVideoPlayer gsyVideoView, String path){
        // Called both at start and when a slot is replaced, so the same view is set up again with
        // the new path. Touch gestures are turned off in normal and full screen. A cover image is
        // built from the file, and the callbacks only log.
        DLog.d(TAG, "initVideo: " + path);
        gsyVideoView.setVisibility(View.VISIBLE);
        // In GSY's setUp, true turns on caching while playing and the title is left empty.
        gsyVideoView.setUp(path, true, "");
        gsyVideoView.setIsTouchWiget(false);
        gsyVideoView.setIsTouchWigetFull(false);
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide decodes a frame of the local video file as the cover, cropped to fill the view.
        Glide.with(mContext).load(new File(path)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
        gsyVideoView.setThumbImageView(imageView);

        gsyVideoView.setVideoAllCallBack(new GSYSampleCallBack(){

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

                DLog.d(TAG, "onAutoComplete: " + url);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d(TAG, "onPrepared: " + url);
            }
        });
    }

    /**
     * 初始化控制条
     */
    private void initVideoController(){
        // The controller gets both players, both paths and the shorter duration as an int in
        // milliseconds. For example, with clips of 12000 ms and 8500 ms it receives 8500.
        gsyHorizontalVideoController.setGsyVideoView(gsyVideoView1,gsyVideoView2,videoPath1,videoPath2, (int)Math.min(duration1,duration2));
    }

    /**
     * 编辑视频
     */
    private void editVideo(){
        // The dialog cannot be dismissed by the user. onProgress rewrites its message with the
        // latest percentage.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("合成中：0%");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // FFmpeg writes to tempPath. targetPath is only handed on to the preview screen along with
        // the temp file.
        final String targetPath = Constants.getCameraTargetPath();
        final String tempPath = Constants.getVideoTempPath();
        String filter = "";
        // Stacked mode: each clip is scaled to 960x480. The second clip is overlaid at y=480, so
        // it fills the lower half of the 960x960 canvas.
        if(type == 1){//竖向
            int destHeight = 960;
            int destWidth = 960;
            int videoHeight_1 = destHeight / 2;
            int videoWidth_1 = destWidth;

            int videoHeight_2 = destHeight / 2;
            int videoWidth_2 = destWidth;
            // nullsrc makes a blank 960x960 canvas, which has no end of its own. shortest=1
            // therefore ends each overlay when its shorter input runs out. setpts=PTS-STARTPTS
            // moves both clips to start at zero so they line up. The labels upperleft and
            // upperright are only names; in this mode the second clip sits below the first.
            filter = "nullsrc=size=" + destWidth + "x" + destHeight + "[base];" +
                    "[0:v]setpts=PTS-STARTPTS,scale=" + videoWidth_1 + "x" + videoHeight_1 + "[upperleft];" +
                    "[1:v]setpts=PTS-STARTPTS,scale=" + videoWidth_2 + "x" + videoHeight_2 + "[upperright];" +
                    "[base][upperleft]overlay=shortest=1[tmp1];" +
                    "[tmp1][upperright]overlay=shortest=1:y=" + (destHeight / 2);
        }else {
            // Side-by-side mode: each clip is scaled to 480x960. The second clip is overlaid at
            // x=480, so it fills the right half of the canvas.
            int destHeight = 960;
            int destWidth = 960;
            int videoHeight_1 = destHeight;
            int videoWidth_1 = destWidth / 2;

            int videoHeight_2 = destHeight;
            int videoWidth_2 = destWidth / 2;
            filter = "nullsrc=size=" + destWidth + "x" + destHeight + "[base];" +
                    "[0:v]setpts=PTS-STARTPTS,scale=" + videoWidth_1 + "x" + videoHeight_1 + "[upperleft];" +
                    "[1:v]setpts=PTS-STARTPTS,scale=" + videoWidth_2 + "x" + videoHeight_2 + "[upperright];" +
                    "[base][upperleft]overlay=shortest=1[tmp1];" +
                    "[tmp1][upperright]overlay=shortest=1:x=" + (destWidth / 2);
        }

        // The command is built as separate arguments, so a path containing a space stays one
        // argument. -t is the shorter duration in whole seconds, so the fraction is cut
        // off: 8500 ms becomes 8 s.
        String[] command = {"ffmpeg", "-ss", "00:00:00", "-t", String.valueOf(DateUtils.parseSecond(Math.min(duration1,duration2) / 1000)),
                "-i", videoPath1, "-i", videoPath2, "-filter_complex", filter,
                "-c:v", "libx264", tempPath};
        // The merge runs asynchronously. Every callback that touches the dialog, the toast or
        // navigation posts its work through runOnUiThread.
        FFmpegCommand.runAsync(command, new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "editVideo onCancel");
            }

            @Override
            public void onError(Throwable err) {
                DLog.d(TAG, "editVideo onError: " + err.getMessage());
                // On failure the dialog is closed and the user is asked to retry. The done button
                // stays usable, so retrying just runs editVideo again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.show(mContext, "合成失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                DLog.d(TAG, "editVideo onProgress: " + progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("合成中：" + progress + "%");
                    }
                });
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "editVideo onComplete");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on completion or error. On cancel it stays
                        // up and cannot be cancelled by the user.
                        progressDialog.dismiss();
                        // The preview receives the merged temp file and the final target path.
                        VideoPreviewActivity.start(mContext,tempPath,targetPath);
                        btn_done.setEnabled(true);
                    }
                });
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "editVideo onStart");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.d(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode){
            case 1000://选择相册
                if(resultCode == RESULT_OK && data != null){//有数据返回
                    int media = data.getIntExtra("media", 1);

                    if(media == 1){
                        int model = data.getIntExtra("model",0);//当前添加的模块

                        List<MediaData> list = (List<MediaData>) data.getSerializableExtra("list");
                        // Only the first item of the returned list is used, even if more were
                        // selected.
                        String path = list.get(0).path;
                        if(model == 0) {//片段1
                            videoPath1 = path;
                            duration1 = getVideoDuration(videoPath1);
                            initVideo(gsyVideoView1,videoPath1);
                            DLog.d(TAG, "duration1: " + duration1);
                        }else {//片段2
                            videoPath2 = path;
                            duration2 = getVideoDuration(videoPath2);
                            initVideo(gsyVideoView2,videoPath2);
                            DLog.d(TAG, "videoPath2: " + videoPath2);
                        }
                        // Replacing a slot rebuilds the controller, so it always gets the new path
                        // and the new shorter duration.
                        if(!TextUtils.isEmpty(videoPath1) && !TextUtils.isEmpty(videoPath2)) {
                            initVideoController();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is resumed only if it was paused, matching onPause, which pauses it only
        // while playing.
        if (gsyHorizontalVideoController != null && gsyHorizontalVideoController.isPause()) {
            gsyHorizontalVideoController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gsyHorizontalVideoController != null && gsyHorizontalVideoController.isPlaying()) {
            gsyHorizontalVideoController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        FFmpegCommand.exit();
        super.onDestroy();
    }
}
