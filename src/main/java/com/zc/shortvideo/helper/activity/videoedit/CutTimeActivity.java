/*
 * Lets the user trim a video to a time range and crop it to a rectangle, then exports the result
 * and opens a preview. initViewAndEvent reads the "path" extra and starts the player. When the
 * player is ready, the crop overlay is sized to match it, and initVideo loads ten thumbnails and
 * wires the seek bar, the trim borders and the export button. The trim borders keep cutStartTimeUs
 * and cutEndTimeUs current. exportVideo passes those times and the overlay's crop ratios to a new
 * VideoOneDo2, reports progress in a dialog, and on completion opens VideoPreviewActivity if the
 * output file exists.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansosdk.box.LSOGetThumbnailCount;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnGetThumbnailCountListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.LSOVideoView;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.ExportProgressDialog;
import com.zc.shortvideo.helper.tts.util.FileUtil;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.TimeUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zc.shortvideo.helper.view.CropView;
import com.zc.shortvideo.helper.view.CustomSeekBar;
import com.zc.shortvideo.helper.view.ThumbnailView;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutTimeActivity extends BaseFragmentActivity {

    private String mVideoPath;
    private LSOVideoView lsoVideoView;

    private TextView btn_export;// 导出
    private ThumbnailView cropTimeView;
    private CropView cropView; // 画布
    private TextView tv_current;
    private TextView tv_duration;

    private CustomSeekBar seekBar;
    private LinearLayout thumbnailsContainer;
    private List<Bitmap> thumbnails = new ArrayList<>();

    private ExportProgressDialog exportProgressDialog;
    /**
     * Set when the dialog's close button cancels an export. The next progress callback clears it
     * instead of writing a percentage.
     */
    private boolean isExportCanceled; // 是否取消导出操作
    /**
     * A new instance is created on each export; the dialog's close listener cancels whichever
     * instance is current.
     */
    VideoOneDo2 videoOneDo2;

    /**
     * Trim range in microseconds. initVideo resets it to 0 and the full duration, and the
     * trim-border callback rewrites it; exportVideo reads it.
     */
    private long cutStartTimeUs;
    private long cutEndTimeUs;


    /******************************************** life ********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_time);
        BannerUtils.setBannerStyle(mActivity,true);
        BannerUtils.setTitle(mActivity,"裁剪时长");
    }

    @Override
    public void initViewAndEvent() {
        findviews();
        mVideoPath = getIntent().getStringExtra("path");
        DLog.e(TAG, "initViewAndEvent mVideoPath: " + mVideoPath);
        // finish() does not stop this method, so the check below is still needed to avoid starting
        // the player with no path.
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
        }

        if (!TextUtils.isEmpty(mVideoPath)) {
            // Size and duration are read only inside this callback, after the player has been
            // created.
            lsoVideoView.start(mVideoPath, new OnCreateListener() {
                @Override
                public void onCreate() {
                    // The overlay gets the player's exact size and is centred over it, so its
                    // border ratios map onto the video frame.
                    RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(lsoVideoView.getWidth(), lsoVideoView.getHeight());
                    l.addRule(RelativeLayout.CENTER_IN_PARENT);
                    cropView.setLayoutParams(l);
                    cropView.setCropMode(CropView.CropModeEnum.FREE); // 设置成自由比例
                    // The transparent bitmap lets the video show through the overlay.
                    cropView.setImageBitmap(FileUtil.getAlphaBitmap(lsoVideoView.getWidth(), lsoVideoView.getHeight())); //设置透明的背景图
                    initVideo();
                    // Paused right after setup, so the picture only moves when the seek bar is
                    // dragged.
                    lsoVideoView.pause();
                }
            });
        }
    }


    protected void onPause() {
        super.onPause();
        // Null check needed because onDestroy clears the field.
        if (lsoVideoView != null) {
            lsoVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventCommitUtils.commitShowEvent(mContext,"展示:时长剪辑");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lsoVideoView != null) {
            lsoVideoView.onDestroy();
            lsoVideoView = null;
        }
    }


    /******************************************** 初始化 ********************************************/

    private void findviews() {
        btn_export = findViewById(R.id.btn_export);
        btn_export.setVisibility(View.VISIBLE);
        btn_export.setBackground(getResources().getDrawable(R.drawable.btn_app_color_redius_4_background));
        lsoVideoView = findViewById(R.id.video_cut_player);
        cropView = findViewById(R.id.video_crop_size_view);
        seekBar = findViewById(R.id.video_cut_seek_bar);
        tv_current = findViewById(R.id.video_cut_time);
        tv_duration = findViewById(R.id.video_cut_total_time);
        thumbnailsContainer = findViewById(R.id.video_cut_thumbnails_view_container);
        cropTimeView = findViewById(R.id.video_cut_time_view);
    }

    private void initVideo() {
        // Ten thumbnails are requested, matching the width / 10 used for each one in
        // initThumbnailView.
        LSOGetThumbnailCount lsoGetThumbnailCount = new LSOGetThumbnailCount(mActivity, mVideoPath, 10);
        lsoGetThumbnailCount.setOnGetThumbnailCountListener(new OnGetThumbnailCountListener() {
            @Override
            public void onCompleted(List<Bitmap> retList) {
                if (thumbnails != null) {
                    // Clearing first stops a repeated completion from adding the bitmaps twice.
                    thumbnails.clear();
                }
                thumbnails.addAll(retList);
                initThumbnailView();
                // Released only after the bitmaps have been copied into the field's list.
                lsoGetThumbnailCount.release();
            }
        });
        lsoGetThumbnailCount.start();

        // Both labels start at the full length; tv_current later shows the length of the selected
        // range.
        tv_current.setText(TimeUtils.usToSecond(lsoVideoView.getDurationUs()) + "秒");
        tv_duration.setText(TimeUtils.usToSecond(lsoVideoView.getDurationUs()) + "秒");

        //seekbar
        seekBar.setRangeValue(0, lsoVideoView.getDurationUs() / 1000);
        seekBar.setValueLimitText(TimeUtils.generateTime(0), TimeUtils.generateTime(lsoVideoView.getDurationUs()));
        seekBar.setOnProgressTextShowListener(new CustomSeekBar.OnProgressTextShowListener() {
            @Override
            public String onProgressShow(float progress) {
                return TimeUtils.generateTime((long) (progress * 1000));
            }
        });
        seekBar.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {
                lsoVideoView.seekTo((long) (progress * 1000));
            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });

        // These defaults mean exporting without moving the borders keeps the whole video.
        cutStartTimeUs = 0;
        cutEndTimeUs = lsoVideoView.getDurationUs();
        //裁剪时间区域
        cropTimeView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float w, float start, float end) {
                // Border positions are turned into fractions of the view width w. For example, w =
                // 1000, start = 250, end = 750 and a duration of 20,000,000 us give a cut from
                // 5,000,000 to 15,000,000 us.
                cutStartTimeUs = (long) ((start / w) * lsoVideoView.getDurationUs());
                cutEndTimeUs = (long) ((end / w) * lsoVideoView.getDurationUs());
                tv_current.setText(TimeUtils.usToSecond(cutEndTimeUs - cutStartTimeUs) + "秒");
            }

            @Override
            public void onScrollStateChange() {

            }
        });

        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeated quick taps are ignored so only one export starts.
                if (ViewClickUtils.isFastDoubleClick()) {
                    return;
                }
                exportVideo();
            }
        });
    }

    private void initThumbnailView() {
        // Read when the thumbnails arrive, after layout, so the container has real dimensions.
        // Each image takes one tenth of the width, inserted at index i to keep time order.
        int width = thumbnailsContainer.getWidth();
        int height = thumbnailsContainer.getHeight();
        for (int i = 0; i < thumbnails.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width / 10, height));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(thumbnails.get(i));
            thumbnailsContainer.addView(imageView, i);
        }
        // Trim borders can be dragged only once the strip is filled.
        cropTimeView.setScrollEnable(true);
    }


    /******************************************** 视频导出 ********************************************/

    private void exportVideo() {
        try {
            // The dialog is reused across exports, but its close listener is set again each time
            // so it cancels the current videoOneDo2.
            if (exportProgressDialog == null) {
                exportProgressDialog = new ExportProgressDialog(mContext);
            }
            exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                @Override
                public void onClose() {
                    videoOneDo2.cancel();
                    isExportCanceled = true;
                }
            });

            videoOneDo2 = new VideoOneDo2(getApplication(), mVideoPath);
            // Takes the microsecond range kept by the trim-border callback.
            videoOneDo2.setCutDuration(cutStartTimeUs, cutEndTimeUs);

            // Overlay ratios are scaled to the source video's pixels. For example, a start-x ratio
            // of 0.1 and a width ratio of 0.5 on a 1080-wide video give x = 108 and width = 540.
            videoOneDo2.setCropRect(
                    (int) (cropView.getCropBorderStartXRatio() * videoOneDo2.getVideoWidth()),
                    (int) (cropView.getCropBorderStartYRatio() * videoOneDo2.getVideoHeight()),
                    (int) (cropView.getCropBorderWidthRatio() * videoOneDo2.getVideoWidth()),
                    (int) (cropView.getCropBorderHeightRatio() * videoOneDo2.getVideoHeight()));

            videoOneDo2.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long ptsUs, int percent) {
                    if (!isExportCanceled) {
                        exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.tools_exproting_hint));
                    } else {
                        // Consumes the cancel flag, so this callback skips one update and later
                        // ones display again.
                        isExportCanceled = false;
                    }
                }
            });
            videoOneDo2.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    // The output path is checked on disk; on success the preview screen opens,
                    // otherwise a failure message is shown and this screen stays.
                    MediaInfo.checkFile(dstPath);
                    if (new File(dstPath).exists()) {
                        // This screen is finished before the preview starts; mContext is still
                        // used to launch it.
                        finish();
                        VideoPreviewActivity.start(mContext,dstPath,Constants.getCameraTargetPath());
                    } else {
                        ToastUtils.show(mContext, "导出失败，请重试");
                    }
                    // Dismissed on both success and failure.
                    exportProgressDialog.dismiss();
                }
            });

            videoOneDo2.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
