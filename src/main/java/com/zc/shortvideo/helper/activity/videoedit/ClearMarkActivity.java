/*
 * Lets the user mark up to four rectangular regions over a playing video and then erases them with
 * FFmpeg. Once the background layout has been measured, it reads the video's size, rotation and
 * duration from its metadata. It then gives the player and the CutView overlay the same on-screen
 * box and binds the player to the path. Each select press converts the CutView's current rectangle
 * from view pixels to video pixels and stores it in MarkAdapter's list, which the grid shows. The
 * done button turns that list into an FFmpeg command, runs it asynchronously behind a progress
 * dialog, and opens VideoPreviewActivity on the output.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.gsyvideo.CustomGSYVideoView;
import com.zc.shortvideo.helper.gsyvideo.GSYHorizontalVideoController;
import com.zc.shortvideo.helper.model.MarkInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.view.CutView;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class ClearMarkActivity extends BaseFragmentActivity {

    /**
     * Passed to VideoPreviewActivity.start whenever it is not -1; nothing in this class reassigns
     * it.
     */
    private int type = 4;
    private ViewGroup rl_bg;
    private CutView cutView;
    private CustomGSYVideoView gsyVideoView;
    private GSYHorizontalVideoController gsyHorizontalVideoController;
    private String mVideoPath;
    /**
     * Stored frame size as encoded, before rotation is applied; each of these four fields is 0
     * when its metadata key is missing.
     */
    private long width;
    private long height;
    private long rotation;
    private long duration;
    private GridView gv_mark;
    private MarkAdapter markAdapter;
    private ProgressDialog progressDialog;
    private TextView btn_done;
    private TextView btn_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_mark);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "擦除水印");
    }

    @Override
    public void initViewAndEvent() {
        btn_done = (TextView) findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMark();
            }
        });

        btn_select = (TextView) findViewById(R.id.btn_select);
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This count check is the only place the four-region limit is enforced.
                if (markAdapter.markInfos.size() >= 4) {
                    ToastUtils.show(mContext, "目前仅支持选取" + 4 + "个水印位置");
                    return;
                }
                addMark();
            }
        });

        gv_mark = (GridView) findViewById(R.id.gv_mark);
        markAdapter = new MarkAdapter();
        gv_mark.setAdapter(markAdapter);

        mVideoPath = getIntent().getStringExtra("path");
        // Without a path the screen closes and nothing below runs.
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
            return;
        }

        rl_bg = (ViewGroup) findViewById(R.id.rl_bg);
        gsyVideoView = (CustomGSYVideoView) findViewById(R.id.gsyVideoView);
        gsyHorizontalVideoController = (GSYHorizontalVideoController) findViewById(R.id.gsyVideoController);
        cutView = (CutView) findViewById(R.id.cutView);

        // The player's getWidth and getHeight are 0 until layout has run, so sizing waits for the
        // first global layout. The listener removes itself first so later layouts do not resize
        // the player or rebind it.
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

    /**
     * 获取视频信息
     */
    private void getVideoInfo() {
        // Video height, width, rotation in degrees and duration all come from the same retriever,
        // each parsed into a long.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mVideoPath);
        String height_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        height = parseMetadata(height_str);
        String width_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        width = parseMetadata(width_str);
        String rotation_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        rotation = parseMetadata(rotation_str);
        String duration_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        duration = parseMetadata(duration_str);
    }

    /**
     * Null or empty metadata becomes 0. A non-numeric string would make Long.parseLong throw
     * NumberFormatException.
     */
    private long parseMetadata(String value) {
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    /**
     * 根据视频尺寸比例设置播放器大小
     */
    private void initVideoSize() {
        DLog.d(TAG, "width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration);
        ViewGroup.LayoutParams layoutParams = gsyVideoView.getLayoutParams();
        // Ratio of stored width to height, for example 1920x1080 gives about 1.78.
        float hw_r = width * 1f / height;
        int parent_h = gsyVideoView.getHeight();
        int parent_w = gsyVideoView.getWidth();

        // Unrotated case. When the video is smaller than the box in both dimensions, max picks
        // parent_w, so the video is scaled up to the box width. Otherwise min caps it at the box
        // width. For example, 720x1280 in a 1080x1500 box gets width 1080 and height 1920. That
        // exceeds 1500, so height becomes 1500 and width becomes 843.
        if (rotation == 0 || rotation == 180) {
            if (width < parent_w && height < parent_h) {//视频分辨率小于播放器分辨率
                layoutParams.width = (int) Math.max(parent_w, width);
            } else {
                layoutParams.width = (int) Math.min(parent_w, width);
            }
            layoutParams.height = (int) (layoutParams.width / hw_r);

            if (layoutParams.height > parent_h) {
                layoutParams.height = parent_h;
                layoutParams.width = (int) (layoutParams.height * hw_r);
            }
        } else {
            // At 90 or 270 degrees the displayed frame is the stored frame turned sideways. The
            // box height is filled, and width is height divided by the stored ratio, so 1920x1080
            // rotated in a 1500-high box gets width 843.
            layoutParams.height = parent_h;
            layoutParams.width = (int) (layoutParams.height / hw_r);
        }
        // The CutView gets exactly the player's size, so its rectangle coordinates map onto the
        // displayed frame and nothing else.
        ViewGroup.LayoutParams cutViewLayoutParams = cutView.getLayoutParams();
        cutViewLayoutParams.height = layoutParams.height;
        cutViewLayoutParams.width = layoutParams.width;
        cutView.setLayoutParams(cutViewLayoutParams);

        gsyVideoView.setLayoutParams(layoutParams);

        DLog.d(TAG, "播放器大小: " + layoutParams.width + "x" + layoutParams.height);
    }

    /**
     * 定位水印
     */
    private void addMark() {
        // Holds left, top, right and bottom in CutView pixels.
        float[] cutArr = cutView.getCutArr();
        DLog.d(TAG, "clearMark: left=" + cutArr[0] + ",top=" + cutArr[1] + ",right=" + cutArr[2] + ",bottom=" + cutArr[3]);
        int cut_width = cutView.getWidth();
        int cut_height = cutView.getHeight();

        int videoWidth;
        int videoHeight;
        // Rotated videos swap width and height so the mapping matches the frame as it is
        // displayed.
        if (rotation == 0 || rotation == 180) {
            videoWidth = (int) width;
            videoHeight = (int) height;
        } else {
            videoWidth = (int) height;
            videoHeight = (int) width;
        }
        DLog.d(TAG, "clearMark: videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);

        // View-to-video scale factors. With a 1920-wide frame shown 1080 wide, wr is about 1.78,
        // so a left edge at 100 view pixels becomes markX 177.
        float wr = videoWidth * 1f / cut_width;
        float hr = videoHeight * 1f / cut_height;

        DLog.d(TAG, "clearMark: wr=" + wr + ",hr=" + hr);

        int markX = (int) (cutArr[0] * wr);
        int markY = (int) (cutArr[1] * hr);
        int markWidth = (int) ((cutArr[2] - cutArr[0]) * wr);
        int markHeight = (int) ((cutArr[3] - cutArr[1]) * hr);

        DLog.d(TAG, "clearMark: markX=" + markX + ",markY=" + markY + ",markWidth=" + markWidth + ",markHeight=" + markHeight);

        // The region is kept at least one pixel in from the top-left edge and at most the frame
        // size minus 2. The size is also trimmed so x + w and y + h stay inside the frame.
        if (markX <= 0) {
            markX = 1;
        }

        if (markY <= 0) {
            markY = 1;
        }

        if (markWidth >= videoWidth) {
            markWidth = videoWidth - 2;
        }

        if (markHeight >= videoHeight) {
            markHeight = videoHeight - 2;
        }

        // For example, markX 1800 and width 200 on a 1920 frame gives 2000, so the width is cut to
        // 1919 - 1800 = 119.
        if (markX + markWidth >= videoWidth) {
            markWidth = videoWidth - 1 - markX;
        }

        if (markY + markHeight >= videoHeight) {
            markHeight = videoHeight - 1 - markY;
        }

        // Stored as x, y, width, height in video pixels; this array is what clearMark hands to
        // FFmpegUtils.clearWaterMark.
        int[] mark = new int[]{markX, markY, markWidth, markHeight};
        MarkInfo markInfo = new MarkInfo();
        markInfo.mark = mark;
        markAdapter.addItem(markInfo);
    }

    /**
     * 清除水印
     */
    private void clearMark() {
        // At least one region must be stored before a command is built.
        if (markAdapter.markInfos.size() == 0) {
            ToastUtils.show(mContext, "请先选取水印的位置");
            return;
        }
        // The dialog cannot be cancelled by the user. It is dismissed only in onError and
        // onComplete, not in onCancel.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("清除中：0%");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Both paths are captured by the callback below; the command writes to tempPath, and
        // targetPath is only forwarded to the preview screen.
        String targetPath = Constants.getCameraTargetPath();
        String tempPath = Constants.getVideoTempPath();

        String[] commands;

        // Several regions use the two-dimensional overload of clearWaterMark, and a single region
        // uses the one-array overload.
        if (markAdapter.markInfos.size() > 1) {
            int[][] marks = new int[markAdapter.markInfos.size()][4];

            for (int i = 0; i < markAdapter.markInfos.size(); i++) {
                // Each row is replaced by the MarkInfo's own array rather than filled element by
                // element.
                marks[i] = markAdapter.markInfos.get(i).mark;
            }

            commands = FFmpegUtils.clearWaterMark(mVideoPath, marks, tempPath);
        } else {
            commands = FFmpegUtils.clearWaterMark(mVideoPath, markAdapter.markInfos.get(0).mark, tempPath);
        }

        FFmpegCommand.runAsync(commands, new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "clearMark onCancel");
            }

            @Override
            public void onError(Throwable errorMsg) {
                DLog.d(TAG, "clearMark onError: " + errorMsg.getMessage());
                progressDialog.dismiss();
                ToastUtils.show(mContext, "清除失败");
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "clearMark onProgress: " + progress);
                // Progress is shown as a percentage inside the dialog message.
                progressDialog.setMessage("清除中：" + progress + "%");
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "clearMark onComplete");
                progressDialog.dismiss();
                if (type != -1) {
                    VideoPreviewActivity.start(mContext, tempPath, targetPath, type);
                } else {
                    VideoPreviewActivity.start(mContext, tempPath, targetPath);
                }
                btn_done.setEnabled(true);
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "clearMark onStart");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller stays null when initViewAndEvent finished early because no path was
        // given, hence the null checks here and in onPause.
        if (gsyHorizontalVideoController != null && gsyHorizontalVideoController.isPause()) {
            gsyHorizontalVideoController.resume();
        }
        EventCommitUtils.commitShowEvent(mContext, "展示:清除水印");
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

    /**
     * Holds the regions that btn_select counts and clearMark reads; the grid shows one numbered
     * label per region.
     */
    private class MarkAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        private List<MarkInfo> markInfos = new ArrayList<>();

        public MarkAdapter() {
            super();
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public void addItem(MarkInfo item) {
            markInfos.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return markInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return markInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null == convertView) {
                // Views are inflated once and reused through the Holder stored as the view tag.
                convertView = mLayoutInflater.inflate(R.layout.item_mark, null);
                holder = new Holder();
                holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Labels come from the position, so removing an entry renumbers every entry after it.
            holder.tv_mark.setText("水印" + (position + 1));
            // A new listener is set on every bind so it captures the position that row currently
            // shows; a tap removes that region and refreshes the grid.
            holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markInfos.remove(position);
                    MarkAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class Holder {
            private TextView tv_mark;
        }
    }
}
