/*
 * Lets the user pick a crop rectangle over a playing video and crops the video with FFmpeg. Once
 * the root view is laid out, it reads the video's size, rotation and duration, and sizes the
 * player and the overlaid CutView to the video's aspect ratio. It then fills a horizontal list of
 * aspect-ratio presets, and each choice reshapes the CutView's rectangle. Pressing the done button
 * maps that rectangle from on-screen pixels to video pixels and runs an FFmpeg crop into a temp
 * file. When the crop completes, it opens VideoPreviewActivity.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.gsyvideo.CustomGSYVideoView;
import com.zc.shortvideo.helper.gsyvideo.GSYHorizontalVideoController;
import com.zc.shortvideo.helper.model.CutSize;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.view.CutView;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪尺寸
 */

public class CutSizeActivity extends BaseFragmentActivity {

    /**
     * Horizontal list of aspect-ratio presets, filled by CutSizeAdapter.
     */
    private RecyclerView rv_size;
    private ViewGroup rl_bg;
    private CustomGSYVideoView gsyVideoView;
    private GSYHorizontalVideoController gsyHorizontalVideoController;
    /**
     * Crop overlay. initVideoSize gives it exactly the player's size, so its rectangle coordinates
     * share the displayed video's pixel space.
     */
    private CutView cutView;
    private TextView btn_done;
    private String mVideoPath;

    /**
     * Raw metadata values from getVideoInfo. width and height are the stored frame size before
     * rotation is applied, so 90/270 rotations swap them wherever a displayed size is needed.
     */
    private long width;
    private long height;
    private long rotation;
    private long duration;

    private CutSizeAdapter cutSizeAdapter;

    private ProgressDialog progressDialog;
    /**
     * Reassigned from the "type" extra with -1 as default, so the initializer 2 only lasts until
     * initViewAndEvent runs.
     */
    private int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_size);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "裁剪尺寸");
    }

    @Override
    public void initViewAndEvent() {
        btn_done = findViewById(R.id.btn_done);
        btn_done.setText("裁剪");
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutSize();
            }
        });

        // An empty path closes the screen before any view is looked up, which leaves
        // gsyHorizontalVideoController null; onResume and onPause guard for that.
        mVideoPath = getIntent().getStringExtra("path");
        type = getIntent().getIntExtra("type", -1);
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
            return;
        }

        rv_size = findViewById(R.id.rv_size);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_size.setLayoutManager(linearLayoutManager);

        rl_bg = findViewById(R.id.rl_bg);
        gsyVideoView = findViewById(R.id.gsyVideoView);
        gsyHorizontalVideoController = findViewById(R.id.gsyVideoController);
        cutView = findViewById(R.id.cutView);

        // Player width and height are 0 until layout, so sizing waits for the first global layout.
        // The listener removes itself so it runs only once. getVideoInfo must come before
        // initVideoSize, which reads the metadata fields and builds the adapter that also reads
        // them.
        rl_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getVideoInfo();
                initVideoSize();
                gsyHorizontalVideoController.setGsyVideoView(gsyVideoView, mVideoPath);
            }
        });
    }

    private void getVideoInfo() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // A missing metadata key makes extractMetadata yield null, which is read as 0.
        mediaMetadataRetriever.setDataSource(mVideoPath);
        height = parseMetadata(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        width = parseMetadata(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        rotation = parseMetadata(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        duration = parseMetadata(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    /**
     * A non-numeric value would throw NumberFormatException here.
     */
    private long parseMetadata(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * Fits the player into its laid-out area with the video's displayed aspect ratio. It then
     * gives the CutView the same size and attaches the preset adapter.
     */
    private void initVideoSize() {
        DLog.d(TAG, "width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration);
        ViewGroup.LayoutParams layoutParams = gsyVideoView.getLayoutParams();

        // Stored aspect ratio before rotation, e.g. 1920x1080 gives 1.7778.
        float wr = width * 1.0f / height;
        //屏幕视频播放器区域宽高
        int surfaceHeight = gsyVideoView.getHeight();
        int surfaceWidth = gsyVideoView.getWidth();

        // Unrotated video: when it is smaller than the area on both sides it is scaled up to the
        // full width; otherwise it takes the smaller of the two widths. The height follows from
        // the ratio and, if too tall, is capped with the width recomputed. Example: 1920x1080 in a
        // 1080x800 area gives 1080 wide and 607 high.
        if (rotation == 0 || rotation == 180) {
            if (width < surfaceWidth && height < surfaceHeight) {
                layoutParams.width = (int) Math.max(surfaceWidth, width);
            } else {
                layoutParams.width = (int) Math.min(surfaceWidth, width);
            }

            layoutParams.height = (int) (layoutParams.width / wr);

            if (layoutParams.height > surfaceHeight) {
                layoutParams.height = surfaceHeight;
                layoutParams.width = (int) (layoutParams.height * wr);
            }
        } else {
            layoutParams.height = surfaceHeight;
            layoutParams.width = (int) (layoutParams.height / wr);

            if (layoutParams.width > surfaceWidth) {
                layoutParams.width = surfaceWidth;
                layoutParams.height = (int) (layoutParams.width * wr);
            }
        }

        ViewGroup.LayoutParams cutLayoutParams = cutView.getLayoutParams();
        cutLayoutParams.height = layoutParams.height;
        cutLayoutParams.width = layoutParams.width;
        cutView.setLayoutParams(cutLayoutParams);

        gsyVideoView.setLayoutParams(layoutParams);

        DLog.d(TAG, "播放器大小: " + layoutParams.width + "x" + layoutParams.height);

        cutSizeAdapter = new CutSizeAdapter();
        rv_size.setAdapter(cutSizeAdapter);
    }

    /**
     * Converts the CutView rectangle into a video-pixel crop and runs it asynchronously through
     * FFmpeg. Progress is shown in a dialog that cannot be cancelled.
     */
    private void cutSize() {
        // Rectangle as left, top, right, bottom in CutView pixels.
        float[] arr = cutView.getCutArr();
        DLog.d(TAG, "cutSize: left=" + arr[0] + ",top=" + arr[1] + ",right=" + arr[2] + ",bottom=" + arr[3]);

        int processWidth = cutView.getWidth();
        int processHeight = cutView.getHeight();

        int videoWidth = 0;
        int videoHeight = 0;

        // The crop works on the displayed frame, so for 90/270 rotations the stored width and
        // height swap roles.
        if (rotation == 0 || rotation == 180) {
            videoWidth = (int) width;
            videoHeight = (int) height;
        } else {
            videoWidth = (int) height;
            videoHeight = (int) width;
        }
        DLog.d(TAG, "cutSize: videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);

        // Scale factors from view pixels to video pixels. Example: a 1920x1080 video shown at
        // 1080x607 gives about 1.778 on both axes, so a left edge at 100 becomes cutX 177.
        float w = videoWidth * 1.0f / (processWidth);
        float h = videoHeight * 1.0f / (processHeight);

        DLog.d(TAG, "cutSize: wr=" + w + ",hr=" + h);

        int cutX = (int) (arr[0] * w);
        int cutY = (int) (arr[1] * h);
        int cutWidth = (int) ((arr[2] - arr[0]) * w);
        int cutHeight = (int) ((arr[3] - arr[1]) * h);
        DLog.d(TAG, "cutSize: cutX=" + cutX + ",cutY=" + cutY + ",cutWidth=" + cutWidth + ",cutHeight=" + cutHeight);

        // Negative offsets are raised to 0, and crop sizes are capped at the full video size.
        cutX = cutX > 0 ? cutX : 0;
        cutY = cutY > 0 ? cutY : 0;
        cutWidth = (cutWidth >= videoWidth) ? videoWidth : cutWidth;
        cutHeight = (cutHeight >= videoHeight) ? videoHeight : cutHeight;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("裁剪中：0%");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String targetPath = Constants.getCameraTargetPath();
        final String tempPath = Constants.getVideoTempPath();

        String cmd = FFmpegUtils.cutSize(mVideoPath, tempPath, cutWidth, cutHeight, cutX, cutY);
        // Every terminal callback (cancel, error, complete) dismisses the dialog; onProgress only
        // updates its percentage text.
        FFmpegCommand.runAsync(cmd, new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "cutSize onCancel");
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                DLog.d(TAG, "cutSize onError: " + throwable.getMessage());
                progressDialog.dismiss();
                ToastUtils.show(mContext, "裁剪失败，请重试");
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "cutSize onProgress: " + progress);
                progressDialog.setMessage("裁剪中：" + progress + "%");
            }

            // A type of -1, the default when no type extra was passed, selects the
            // VideoPreviewActivity.start overload without a type. Both overloads receive the
            // cropped temp file and the target path.
            @Override
            public void onComplete() {
                DLog.d(TAG, "cutSize onComplete");
                progressDialog.dismiss();
                if(type != -1) {
                    VideoPreviewActivity.start(mContext, tempPath, targetPath, type);
                } else {
                    VideoPreviewActivity.start(mContext, tempPath, targetPath);
                }
                btn_done.setEnabled(true);
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "cutSize onStart");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback only if it was paused, for example by onPause below.
        if (gsyHorizontalVideoController != null && gsyHorizontalVideoController.isPause()) {
            gsyHorizontalVideoController.resume();
        }
        EventCommitUtils.commitShowEvent(mContext, "展示:尺寸裁剪");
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
        // Calls FFmpegCommand.exit before the activity is torn down.
        FFmpegCommand.exit();
        super.onDestroy();
    }

    /**
     * Holds seven fixed presets: free, original, 16:9, 9:16, 4:3, 3:4 and 1:1. Each carries a cut
     * type and ratio for CutView and a preview box size in dp. currentPosition marks the
     * highlighted item and starts at 0, the free preset.
     */
    private class CutSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<CutSize> cutSizes = new ArrayList<>();
        private int currentPosition = 0;

        public CutSizeAdapter() {
            CutSize cutSize = new CutSize();
            cutSize.type = CutSize.type_free;
            cutSize.title = "自由";
            // A ratio of -1 marks the free preset, which has no fixed ratio.
            cutSize.ratio = -1;
            cutSize.width = 35;
            cutSize.height = 35;

            cutSizes.add(cutSize);

            CutSize cutSize2 = new CutSize();
            cutSize2.type = CutSize.type_origin;
            cutSize2.title = "原始";
            // Original preset: a box that fits 35dp and keeps the displayed aspect ratio. Its
            // ratio comes from the rounded box, so it is approximate. Example: 1920x1080 gives
            // 35x19, ratio about 1.842; rotated, it gives 19x35, ratio about 0.543.
            float wr = width * 1.0f / height;
            if (rotation == 0 || rotation == 180) {
                cutSize2.width =35;
                cutSize2.height = (int) (cutSize2.width / wr);
                if (cutSize2.height > 35) {
                    cutSize2.height = 35;
                    cutSize2.width = (int) (cutSize2.height * wr);
                }
            } else {
                cutSize2.height = 35;
                cutSize2.width = (int) (cutSize2.height / wr);
            }
            cutSize2.ratio = cutSize2.width * 1.0f / cutSize2.height;
            cutSizes.add(cutSize2);

            CutSize cutSize3 = new CutSize();
            cutSize3.type = CutSize.type_16_9;
            cutSize3.title = "16:9";
            cutSize3.ratio = 16 * 1.0f / 9;
            cutSize3.width = 40;
            cutSize3.height = 22;
            cutSizes.add(cutSize3);

            CutSize cutSize4 = new CutSize();
            cutSize4.type = CutSize.type_9_16;
            cutSize4.title = "9:16";
            cutSize4.ratio = 9 * 1.0f / 16;
            cutSize4.width = 22;
            cutSize4.height = 40;
            cutSizes.add(cutSize4);

            CutSize cutSize5 = new CutSize();
            cutSize5.type = CutSize.type_4_3;
            cutSize5.title = "4:3";
            cutSize5.ratio = 4 * 1.0f / 3;
            cutSize5.width = 40;
            cutSize5.height = 30;
            cutSizes.add(cutSize5);

            CutSize cutSize6 = new CutSize();
            cutSize6.type = CutSize.type_3_4;
            cutSize6.title = "3:4";
            cutSize6.ratio = 3 * 1.0f / 4;
            cutSize6.width = 30;
            cutSize6.height = 40;
            cutSizes.add(cutSize6);

            CutSize cutSize7 = new CutSize();
            cutSize7.type = CutSize.type_1_1;
            cutSize7.title = "1:1";
            cutSize7.ratio = 1f;
            cutSize7.width = 40;
            cutSize7.height = 40;
            cutSizes.add(cutSize7);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cut_size, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ViewHolder viewHolder_ = (ViewHolder) viewHolder;
            final CutSize cutSize = cutSizes.get(position);
            viewHolder_.tv_title.setText(cutSize.title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder_.sizeView.getLayoutParams();
            layoutParams.width = DPUtils.dip2px(mContext, cutSize.width);
            layoutParams.height = DPUtils.dip2px(mContext, cutSize.height);
            viewHolder_.sizeView.setLayoutParams(layoutParams);

            if (position == currentPosition) {
                viewHolder_.contentView.setBackgroundResource(R.drawable.shape_cut_size_bg_2);
            } else {
                viewHolder_.contentView.setBackgroundResource(R.color.transparent);
            }

            viewHolder_.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected item does nothing. Otherwise the CutView gets
                    // the new type and ratio, and the whole list is rebound so the highlight
                    // moves.
                    if (currentPosition != position) {
                        currentPosition = position;
                        cutView.setRatio(cutSize.type, cutSize.ratio);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return cutSizes.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_title;
            private View sizeView;
            private View contentView;

            private ViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                sizeView = itemView.findViewById(R.id.sizeView);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
