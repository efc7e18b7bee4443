/*
 * Lets the user preview the video named by the intent's "path" extra, pick one of three
 * compression levels and run an asynchronous FFmpeg compression that opens a preview screen when
 * it finishes. Setup waits for the first layout of the background view. Then getVideoInfo fills
 * the metadata fields, initVideoSize sizes the player from those fields and the measured player
 * bounds, and playback is attached. The level lives in type: the three level buttons set it and
 * updateTypeUI shows it as the selected state. compressVideo reads the width, height and bitrate
 * fields, which stay 0 until getVideoInfo has run.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.gsyvideo.CustomGSYVideoView;
import com.zc.shortvideo.helper.gsyvideo.GSYHorizontalVideoController;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zz.utils.DLog;
import com.zz.utils.FormatUtils;

import java.io.File;

public class VideoCompressActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView btn_done, btn_low, btn_middle, btn_high;
    private String mVideoPath;
    // 0 = low, 1 = middle, 2 = high
    private int type = 1;
    /**
     * Source metadata filled by getVideoInfo. Every field starts at 0 and stays 0 for any key the
     * retriever does not report; rotation is in degrees and bitrate in bits per second, as
     * MediaMetadataRetriever reports them.
     */
    private long width, height, rotation, duration, frameCount, bitrate;
    /**
     * A new dialog is created on each compressVideo call, and the FFmpeg callbacks update and
     * dismiss whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    private ViewGroup rl_bg;
    private CustomGSYVideoView gsyVideoView;
    private GSYHorizontalVideoController gsyHorizontalVideoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_compress);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "视频压缩");
    }

    @Override
    public void initViewAndEvent() {
        btn_done = findViewById(R.id.btn_done);
        btn_done.setText("压缩");
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compressVideo();
            }
        });
        btn_low = findViewById(R.id.btn_low);
        btn_middle = findViewById(R.id.btn_middle);
        btn_high = findViewById(R.id.btn_high);
        btn_low.setOnClickListener(this);
        btn_middle.setOnClickListener(this);
        btn_high.setOnClickListener(this);
        // Runs before the path check, so the default middle level already shows as selected.
        updateTypeUI();

        // Without a path the screen closes and nothing below runs.
        mVideoPath = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(mVideoPath)){
            finish();
            return;
        }

        rl_bg = findViewById(R.id.rl_bg);
        gsyVideoView = findViewById(R.id.gsyVideoView);
        gsyHorizontalVideoController = findViewById(R.id.gsyVideoController);
        // Metadata reading and sizing wait for layout because initVideoSize needs the player's
        // measured width and height, which are 0 before the first layout pass.
        rl_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes, such as the one caused by
                // setLayoutParams in initVideoSize, do not run the setup again.
                rl_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Must come before initVideoSize, which computes the player size from width,
                // height and rotation.
                getVideoInfo();
                initVideoSize();
                gsyHorizontalVideoController.setGsyVideoView(gsyVideoView,mVideoPath);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views with other ids leave type unchanged.
        switch (v.getId()){
            case R.id.btn_low:
                type = 0;
                updateTypeUI();
                break;
            case R.id.btn_middle:
                type = 1;
                updateTypeUI();
                break;
            case R.id.btn_high:
                type = 2;
                updateTypeUI();
                break;
        }
    }

    /**
     * Clears all three buttons, then selects the one matching type; a value outside 0 to 2 leaves
     * none selected.
     */
    private void updateTypeUI(){
        btn_low.setSelected(false);
        btn_middle.setSelected(false);
        btn_high.setSelected(false);
        if (type == 0){
            btn_low.setSelected(true);
        }else if (type == 1){
            btn_middle.setSelected(true);
        }else if (type == 2){
            btn_high.setSelected(true);
        }
    }

    /**
     * Each extractMetadata result is parsed through parseLongOrZero, so a missing key leaves
     * the value at 0; frame count is guarded separately.
     */
    private void getVideoInfo(){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoPath);
        height = parseLongOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        width = parseLongOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        rotation = parseLongOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        duration = parseLongOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        bitrate = parseLongOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        // The frame-count key exists only from API 28, so on older devices frameCount stays 0; it
        // is used only in the log below.
        if (Build.VERSION.SDK_INT >= 28){
            String frameCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            if (!TextUtils.isEmpty(frameCountStr)){
                frameCount = Long.parseLong(frameCountStr);
            }
        }
        DLog.d(TAG,"width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration + "|frameCount: " + frameCount + "|bitrate: " + (bitrate / 1024) + "k");
        DLog.d(TAG,"视频大小: " + FormatUtils.formatBytesInByte(new File(mVideoPath).length()));
    }

    /**
     * Returns 0 for null or empty text; text that is not a number still throws
     * NumberFormatException.
     */
    private static long parseLongOrZero(String value){
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    /**
     * Fits the player inside its measured bounds while keeping the video's aspect ratio. For
     * example, a 640x360 video in 1080x1500 bounds is smaller in both directions, so the width
     * becomes max(1080, 640) = 1080 and the height becomes 1080 / 1.78 = 607.
     */
    private void initVideoSize(){
        ViewGroup.LayoutParams layoutParams = gsyVideoView.getLayoutParams();
        // Uses the stored, unrotated dimensions: 1920x1080 gives about 1.78.
        float videoRatio = (float) width / (float) height;
        int maxHeight = gsyVideoView.getHeight();
        int maxWidth = gsyVideoView.getWidth();
        if (rotation == 0 || rotation == 180){
            if (width < maxWidth && height < maxHeight){
                layoutParams.width = (int) Math.max(maxWidth, width);
            }else {
                layoutParams.width = (int) Math.min(maxWidth, width);
            }
            layoutParams.height = (int) (layoutParams.width / videoRatio);
            // Pins the height and recomputes the width when the result is too tall. For example,
            // 1080x1920 at rotation 0 in 1080x1500 bounds first gives 1080x1920, which becomes
            // 1500 high and 1500 * 0.5625 = 843 wide.
            if (layoutParams.height > maxHeight) {
                layoutParams.height = maxHeight;
                layoutParams.width = (int) (layoutParams.height * videoRatio);
            }
        }else {
            // Any rotation other than 0 or 180 fills the height and divides by the ratio, which
            // swaps the axes: 1920x1080 at 90 degrees in 1500-high bounds gives a width of 1500 /
            // 1.78 = 843.
            layoutParams.height = maxHeight;
            layoutParams.width = (int) (layoutParams.height / videoRatio);
        }

        gsyVideoView.setLayoutParams(layoutParams);
        DLog.d(TAG,"播放器大小: " + layoutParams.width + "x" + layoutParams.height);
    }

    private void compressVideo(){
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("压缩中：0%");
        // Not cancelable, so the dialog stays up until onError or onComplete dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String targetPath = Constants.getCameraTargetPath();
        final String outputPath = Constants.getVideoTempPath();
        //取宽高的最小值
        int value = (int) Math.min(width, height);
        // The shorter side, for example 1080 for 1920x1080, is passed with the source bitrate and
        // the chosen level to build the command.
        String cmd = FFmpegUtils.videoCompress(mVideoPath, outputPath, value, bitrate, type);
        FFmpegCommand.runAsync(cmd, new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG,"compressVideo onCancel");
            }

            @Override
            public void onError(Throwable error) {
                DLog.d(TAG,"compressVideo onError: " + error.getMessage());
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG,"compressVideo onProgress: " + progress);
                // The progress value arrives as a whole percentage and is shown directly in the
                // message.
                progressDialog.setMessage("压缩中：" + progress + "%");
            }

            @Override
            public void onComplete() {
                DLog.d(TAG,"compressVideo onComplete");
                progressDialog.dismiss();
                // The preview receives both the temporary output path and the target path taken
                // before the run started.
                VideoPreviewActivity.start(mContext, outputPath, targetPath);
                btn_done.setEnabled(true);
            }

            @Override
            public void onStart() {
                DLog.d(TAG,"compressVideo onStart");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is null when initViewAndEvent closed the screen for a missing path,
        // because it returns before the controller is looked up.
        if (gsyHorizontalVideoController != null && gsyHorizontalVideoController.isPause()){
            gsyHorizontalVideoController.resume();
        }
        // A show event is sent on every resume, not only the first.
        EventCommitUtils.commitShowEvent(mContext,"展示:视频压缩");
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
        // FFmpeg is exited before the base class teardown runs.
        FFmpegCommand.exit();
        super.onDestroy();
    }

}
