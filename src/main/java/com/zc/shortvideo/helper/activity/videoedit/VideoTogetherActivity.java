/*
 * Shows an ordered list of video clips that the user can extend, reorder or trim, and joins them
 * into one file with FFmpeg's concat input. The clip list lives in the
 * GSYTogetherHorizontalVideoController. VideoAdapter reads that list on every bind and keeps only
 * the index of the selected clip, which the move and remove buttons pass back to the controller.
 * More clips come from SelectAlbumActivity through onActivityResult with request code 1000.
 * Merging copies every clip into a new folder on a worker thread and writes an input.txt list
 * there, then starts the FFmpeg job and hands its output to VideoPreviewActivity.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.gsyvideo.GSYTogetherHorizontalVideoController;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoTogetherActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RecyclerView rv_video;
    private VideoAdapter videoAdapter;
    private TextView btn_done; // 下一步(合成)按钮

    private ProgressDialog progressDialog;
    private GSYTogetherHorizontalVideoController videoController;
    private RelativeLayout videoContainer;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_together);
        // Static setting that makes GSY players use the Ijk manager; it is set before any clip is
        // added to the controller below.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        BannerUtils.setBannerStyle(mActivity, true);  //设置沉浸式
        BannerUtils.setTitle(mActivity, "视频拼接");
    }

    @Override
    public void initViewAndEvent() {
        // The clip passed in under the "path" extra becomes the first entry of the controller's
        // list.
        videoPath = getIntent().getStringExtra("path");
        btn_done = findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergeVideo();
            }
        });

        rv_video = findViewById(R.id.rv_video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_video.setLayoutManager(linearLayoutManager);

        videoContainer = findViewById(R.id.videoContainer);
        videoController = findViewById(R.id.gsyVideoController);
        videoController.setVideoContainer(this, videoContainer);
        videoController.addVideo(videoPath);

        findViewById(R.id.btn_move_left).setOnClickListener(this);
        findViewById(R.id.btn_move_right).setOnClickListener(this);
        findViewById(R.id.btn_remove).setOnClickListener(this);

        // The adapter holds no list of its own: its count and thumbnails are read from
        // videoController each time it binds.
        videoAdapter = new VideoAdapter();
        rv_video.setAdapter(videoAdapter);
    }

    @Override
    public void onClick(View v) {
        // All three buttons act on the adapter's selected index, which starts at 0, so before any
        // tap they target the first clip.
        switch (v.getId()) {
            case R.id.btn_move_left:
                videoController.moveLeft(videoAdapter.currentPosition);
                break;
            case R.id.btn_move_right:
                videoController.moveRight(videoAdapter.currentPosition);
                break;
            case R.id.btn_remove:
                videoController.remove(videoAdapter.currentPosition);
                break;
        }
    }

    private void mergeVideo() {
        // A merge needs at least two clips; with fewer, only a toast is shown and nothing is
        // written.
        if (videoController.getVideoPathList().size() < 2) {
            ToastUtils.show(mContext, "至少两个视频才可以合成");
            return;
        }

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("合成中：0%");
        progressDialog.setCancelable(true);
        progressDialog.show();

        // The button stays disabled until onComplete or onError, which blocks a second merge while
        // one is running. It is not re-enabled on cancel.
        btn_done.setEnabled(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each merge gets its own work folder, named after the current time in
                // milliseconds under Constants.VIDEO_PATH, so the copies from two merges never
                // share a folder.
                File targetParentFile = new File(Constants.VIDEO_PATH, String.valueOf(System.currentTimeMillis()));
                final String folder = targetParentFile.getAbsolutePath();
                FileUtils.createMediaFolder(folder);
                String fileContent = "";
                int pos = 0;
                // Clips are copied in list order as 0.mp4, 1.mp4 and so on, so input.txt can name
                // them by bare file name. FFmpeg's concat demuxer resolves such names against the
                // folder of the list file.
                for (MediaData mediaData : videoController.getVideoPathList()) {
                    String path = mediaData.path;
                    File targetFile = new File(folder, pos + ".mp4");
                    String targetPath = targetFile.getAbsolutePath();
                    try {
                        FileUtils.copyFile(new File(path), new File(targetPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Each non-empty path adds one entry, with a newline only between entries. For
                    // example, three clips give "file '0.mp4'\nfile '1.mp4'\nfile '2.mp4'". pos
                    // still advances for an empty path, so the numbers follow the list index.
                    if (!TextUtils.isEmpty(path)) {
                        if (fileContent.isEmpty()) {
                            fileContent += String.format("file '%s'", new File(targetPath).getName());
                        } else {
                            fileContent += String.format("\nfile '%s'", new File(targetPath).getName());
                        }
                    }

                    pos++;
                }

                File inputFile = new File(folder, "input.txt");
                final String inputTxtPath = inputFile.getAbsolutePath();

                DLog.d(TAG, "fileContent: " + fileContent);
                FileUtils.write(inputTxtPath, fileContent);

                // This runs only after every copy and the input.txt write have finished on the
                // worker thread, so the list file is complete when FFmpeg reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String targetPath = Constants.getCameraTargetPath(); // 最终输出文件
                        final String tempPath = Constants.getVideoTempPath(); // 临时输出文件

                        // FFmpeg writes to the temp path. The final target path is not written
                        // here; it is only handed on to the preview screen together with the temp
                        // file.
                        String cmd = FFmpegUtils.concatVideo(inputTxtPath, tempPath);
                        FFmpegCommand.runAsync(cmd, new IFFmpegCallBack() {
                            @Override
                            public void onCancel() {
                                DLog.d(TAG, "mergeVideo onCancel");
                            }

                            @Override
                            public void onError(Throwable errorMsg) {
                                DLog.d(TAG, "mergeVideo onError: " + errorMsg.getMessage());
                                progressDialog.dismiss();
                                btn_done.setEnabled(true);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The work folder is deleted on a separate thread so that
                                        // file I/O stays off the calling thread.
                                        FileUtils.deleteFileByPath(folder);
                                    }
                                }).start();
                            }

                            @Override
                            public void onProgress(int progress) {
                                DLog.d(TAG, "mergeVideo onProgress: " + progress);
                                // Replaces the "0%" text set when the dialog was created with the
                                // reported value.
                                progressDialog.setMessage("合成中：" + progress + "%");
                            }

                            @Override
                            public void onComplete() {
                                DLog.d(TAG, "mergeVideo onComplete");

                                progressDialog.dismiss();

                                // The preview receives both the merged temp file and the final
                                // target path; the merge itself stops at the temp file.
                                VideoPreviewActivity.start(mContext, tempPath, targetPath);

                                btn_done.setEnabled(true);

                                // 删除临时文件
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The copies and input.txt are deleted after a merge
                                        // completes or fails. On cancel the folder is left in
                                        // place.
                                        FileUtils.deleteFileByPath(folder);
                                    }
                                }).start();
                            }

                            @Override
                            public void onStart() {
                                DLog.d(TAG, "mergeVideo onStart");
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Exposes the adapter so other code can change its selection or refresh it.
     */
    public VideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.d(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // 从相册选择了视频
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Only results flagged as video (media == 1) are used, and only the first
                    // entry of the returned list is added. The full refresh then makes the adapter
                    // read the longer controller list.
                    boolean video = data.getIntExtra("media", 0) == 1;
                    if (video) {
                        // 选择视频
                        List<MediaData> mediaDataList = (List<MediaData>) data.getSerializableExtra("list");
                        String path = mediaDataList.get(0).path;

                        videoController.addVideo(path);
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Lists one thumbnail per clip, followed by a "+" cell while there are fewer than nine clips.
     * At nine clips the "+" cell disappears, so no more clips can be picked from here.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Index of the highlighted clip. It starts at 0 and changes only through taps on
         * thumbnails or setCurrentPosition.
         */
        private int currentPosition;

        public void setCurrentPosition(int pos) {
            this.currentPosition = pos;
            // A full rebind is needed so that the cell that was highlighted before loses its
            // background.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_together_video, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = ((ViewHolder) holder);
            // Below nine clips the count is size + 1, so the last position is always the "+" cell
            // and every earlier position is a real clip.
            if (videoController.getVideoPathList().size() < 9) {
                // 0-8
                // [0,9) => 0-8
                // size=0 => position 0-0
                // size=1 => position 0-1
                // size=2 => position 0-2
                if (position == getItemCount() - 1) {
                    // 在最后添加一个“+”的按钮，表示可以继续添加视频
                    // 点击进入相册选择
                    viewHolder.iv_add.setVisibility(View.VISIBLE);
                    viewHolder.iv_image.setVisibility(View.GONE);
                    viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 去选择视频页面
                            Intent intent = new Intent(mContext, SelectAlbumActivity.class);
                            intent.putExtra("media", 1); // 视频
                            // The picker is started from the activity with code 1000, so its
                            // result arrives in onActivityResult above.
                            mActivity.startActivityForResult(intent, 1000);
                        }
                    });
                } else {
                    viewHolder.iv_add.setVisibility(View.GONE);
                    viewHolder.iv_image.setVisibility(View.VISIBLE);
                    // Here position < size, because the last cell was handled as the "+" button,
                    // so the get stays in range.
                    MediaData mediaData = videoController.getVideoPathList().get(position);
                    // cropCenter + 圆角
                    Glide.with(mActivity)
                            .load(mediaData.path)
                            .transform(
                                    new CenterCrop(),
                                    new RoundedCorners(DPUtils.dip2px(mContext, 3))
                            )
                            .into(viewHolder.iv_image);
                    viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the already selected clip does nothing. Any other tap moves
                            // the highlight and rebinds all cells to clear the old one.
                            if (currentPosition != position) {
                                currentPosition = position;
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            } else {
                // 0-8 => 正好9个刚好满了
                viewHolder.iv_add.setVisibility(View.GONE);
                // With nine or more clips the count is fixed at 9, so every cell is a thumbnail
                // and positions 0 to 8 are read from the list.
                viewHolder.iv_image.setVisibility(View.VISIBLE);
                MediaData mediaData = videoController.getVideoPathList().get(position);
                // cropCenter + 圆角
                Glide.with(mActivity)
                        .load(mediaData.path)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DPUtils.dip2px(mContext, 3))
                        )
                        .into(viewHolder.iv_image);
                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentPosition != position) {
                            currentPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            // The highlight is applied after either branch, and it is reset on every bind because
            // recycled holders keep their old background.
            if (position == currentPosition) {
                viewHolder.contentView.setBackgroundResource(R.drawable.shape_cut_size_bg_2);
            } else {
                viewHolder.contentView.setBackgroundResource(R.color.transparent);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 0 clips give 1 cell (only "+"), 3 give 4, 8 give 9, and 9 give 9 with
            // no "+".
            return videoController.getVideoPathList().size() < 9 ? videoController.getVideoPathList().size() + 1 : 9;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private View contentView;
            private ImageView iv_image;
            private ImageView iv_add;

            private ViewHolder(@NonNull View itemView) {
                super(itemView);

                contentView = itemView.findViewById(R.id.content_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_add = itemView.findViewById(R.id.iv_add);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is resumed only if the controller reports it paused, and it is paused only if
        // it is playing.
        if (videoController != null && videoController.isPause()) {
            videoController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoController != null && videoController.isPlaying()) {
            videoController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        FFmpegCommand.exit();
        super.onDestroy();
    }
}
