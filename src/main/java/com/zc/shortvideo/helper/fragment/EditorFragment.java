/*
 * Shows the editing-tools screen and turns a media-picker result into the chosen editing step. The
 * root view is inflated once and reused, and its click handler, tool grids and banner ad are set
 * up only on the first onCreateView. onActivityResult reads the picked items and a model code,
 * then either starts an editing activity with the file paths or runs an FFmpeg job here. Each job
 * stores a new non-cancelable dialog in the shared progressDialog field and updates it from FFmpeg
 * progress callbacks on the UI thread. On completion it dismisses the dialog and opens a preview
 * with the temporary output and the destination path.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.AddMarkActivity;
import com.zc.shortvideo.helper.activity.videoedit.ArticleCenterActivity;
import com.zc.shortvideo.helper.activity.videoedit.AudioPreviewActivity;
import com.zc.shortvideo.helper.activity.videoedit.ClearMarkActivity;
import com.zc.shortvideo.helper.activity.videoedit.CutSizeActivity;
import com.zc.shortvideo.helper.activity.videoedit.CutTimeActivity;
import com.zc.shortvideo.helper.activity.videoedit.MultiScreenPlayActivity;
import com.zc.shortvideo.helper.activity.videoedit.ReverseVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoCompressActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoMagicActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoPreviewActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoSpeedActivity;
import com.zc.shortvideo.helper.adapter.ToolsEidtAdapter;
import com.zc.shortvideo.helper.adapter.ToolsSquareAdapter;
import com.zc.shortvideo.helper.ads.WakeupAdUtils;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.model.EditModel;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditorFragment extends BaseFragment {
    /**
     * Set by initView so widget setup runs once per fragment instance, even when onCreateView is
     * called again for the cached view.
     */
    private boolean init = false;
    /**
     * Root view kept across onCreateView calls so the same inflated hierarchy, adapters and ad
     * container are reused.
     */
    private View view;
    private LinearLayout layout_url;
    private RecyclerView rv_more, recyclerView_square;
    /**
     * Shared by every FFmpeg job; starting a job replaces it, so progress and completion callbacks
     * act on whichever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate only the first time; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_editor, container, false);
        }
        // A cached view can still be attached to the container from an earlier attach, and Android
        // refuses to add a view that already has a parent. Detaching it here lets it be returned
        // again. This clears every child of that parent, not only this view.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        // Guards initView so listeners and adapters are not rebuilt and the banner ad is not
        // loaded again for the reused view.
        if (!init) {
            initView();
        }
        return view;
    }

    private void initView() {
        init = true;
        layout_url = view.findViewById(R.id.tools_layout_url);
        layout_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCommitUtils.commitClickEvent(mContext,"点击：编辑工具_自媒体制作");
                Intent intent = new Intent(mContext, ArticleCenterActivity.class)
                        .putExtra("position", 1);
                startActivity(intent);
            }
        });

        // One-column vertical grid, so it lays out as a plain list; nested scrolling is off so the
        // enclosing scrolling layout handles the scroll.
        rv_more = view.findViewById(R.id.rv_more);
        rv_more.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
        rv_more.setHasFixedSize(true);
        rv_more.setNestedScrollingEnabled(false);
        ToolsEidtAdapter adapter = new ToolsEidtAdapter(mContext, mActivity);
        rv_more.setAdapter(adapter);

        recyclerView_square = (RecyclerView) view.findViewById(R.id.tools_recycle_square);
        // Two columns: items fill left to right, so item 0 and 1 share the first row and item 2
        // starts the second.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);

        recyclerView_square.setLayoutManager(layoutManager);
        ToolsSquareAdapter toolsSquareAdapter = new ToolsSquareAdapter(mContext, mActivity);
        recyclerView_square.setAdapter(toolsSquareAdapter);

        ViewGroup adContainer = view.findViewById(R.id.ad_container);
        // Loads the banner into the container from the fragment layout once, as part of the
        // one-time setup.
        WakeupAdUtils.getInstance(mContext).loadBannerAd(adContainer);
    }

    /**
     * @param isVideo true-提取视频
     */
    private void extractVideoOrAudio(String inPath, boolean isVideo) {
        // The dialog is created and shown on the calling thread before the job starts, so the user
        // sees it at 0% until the first progress callback.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("提取中：0%");
        // The dialog cannot be cancelled and is dismissed in onComplete, onCancel or onError.
        progressDialog.setCancelable(false);
        progressDialog.show();
        String outPath;
        String targetPath;
        // FFmpeg writes into a temporary file (targetPath); outPath is the destination handed to
        // the preview. For audio the destination is a new .mp3 in the public Music folder, named
        // by the current time in milliseconds.
        if (isVideo) {
            outPath = Constants.getCameraTargetPath();
            targetPath = Constants.getVideoTempPath();
        } else {
            outPath = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC),
                    System.currentTimeMillis() + ".mp3").getAbsolutePath();
            targetPath = Constants.getAudioTempPath();
        }
        String[] cmd = isVideo ? FFmpegUtils.extractVideo(inPath, targetPath) :
                FFmpegUtils.extractAudio(inPath, targetPath);
        // Copies the two paths under the names the callbacks use: the preview gets the temporary
        // output first and the destination second.
        String outPutPath = targetPath;
        String finalTargetPath = outPath;
        FFmpegCommand.runAsync(cmd, new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "extractVideoOrAudio onCancel");
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                DLog.d(TAG, "extractVideoOrAudio onError: " + throwable.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "extractVideoOrAudio onProgress: " + progress);
                // Progress callbacks may arrive off the main thread, so the dialog text is changed
                // through runOnUiThread; a progress of 42 shows "提取中：42%".
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("提取中：" + progress + "%");
                    }
                });
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "extractVideoOrAudio onComplete");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The same isVideo flag chooses the preview screen, matching the command
                        // built above.
                        if (isVideo) {
                            VideoPreviewActivity.start(mContext, outPutPath, finalTargetPath);
                        } else {
                            AudioPreviewActivity.start(mContext, outPutPath, finalTargetPath,
                                    12);
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "extractVideoOrAudio onStart");
            }
        });
    }

    private void videoMd5Encode(String inPath) {
        // Same dialog, temp-path and callback pattern as extractVideoOrAudio, with a fixed message
        // until progress arrives.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("转码中，请耐心等待，本过程可能持续1到2分钟");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String outPath = Constants.getCameraTargetPath();
        String targetPath = Constants.getVideoTempPath();
        // Decodes a bundled image, writes it to a PNG file in the image cache folder, then passes
        // that file to FFmpeg as the overlay.
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),
                R.drawable.icon_clean_transparent);
        // Creates the cache folder first so the FileOutputStream below can open a file inside it.
        if (!new File(Constants.IMAGECACHE_PATH).exists()) {
            FileUtils.createMediaFolder(Constants.IMAGECACHE_PATH);
        }
        File file = new File(Constants.IMAGECACHE_PATH, "watermark.png");
        String watermarkPath = file.getAbsolutePath();
        try {
            FileOutputStream fos = new FileOutputStream(new File(watermarkPath));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); // 将图片压缩到流中
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the stack trace is printed and the command below still
            // runs with that watermark path.
            e.printStackTrace();
        }
        // Places the overlay at x=0, y=0 on the input and writes the result to the temporary video
        // path.
        String cmd = FFmpegUtils.addWaterMark(inPath, watermarkPath, 0, 0, targetPath);
        FFmpegCommand.runAsync(cmd, new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "videoMd5Encode onCancel");
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                DLog.d(TAG, "videoMd5Encode onError: " + throwable.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "videoMd5Encode onProgress: " + progress);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("转码中：" + progress + "%");
                    }
                });
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "videoMd5Encode onComplete");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Passes the temporary output, the destination and an extra int straight
                        // to the preview.
                        VideoPreviewActivity.start(mContext, targetPath, outPath, 15);
                    }
                });
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "videoMd5Encode onStart");
            }
        });
    }

    /**
     * Runs a blend of two fixed input files into the temporary video path; the list argument is
     * not read.
     */
    private void overlayVideo(final List<MediaData> list) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("合成中：0%");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String outPath = Constants.getCameraTargetPath();
        String targetPath = Constants.getVideoTempPath();

        String inPath = "/sdcard/bizhi_mvbg.mp4";
        String maskPath = "/sdcard/bizhi_mvmask.mp4";
        // The blend expression keeps the first input where column and row have the same parity and
        // the second elsewhere, a checkerboard: pixel (0,0) and (1,1) come from the first input,
        // (1,0) and (0,1) from the second.
        String cmdStr = String.format(
                "ffmpeg -y -i %s -i %s -filter_complex blend=all_expr='if(eq(mod(X,2),mod(Y,2)),A,B)' %s",
                inPath, maskPath, targetPath);
        // Splitting on single spaces gives the argument array; the filter expression contains no
        // spaces, so it stays one argument.
        FFmpegCommand.runAsync(cmdStr.split(" "), new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "overlayVideo onCancel");
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                DLog.d(TAG, "overlayVideo onError: " + throwable.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "overlayVideo onProgress: " + progress);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("合成中：" + progress + "%");
                    }
                });
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "overlayVideo onComplete");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        VideoPreviewActivity.start(mContext, targetPath, outPath);
                    }
                });
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "overlayVideo onStart");
            }
        });
    }

    private void dismissProgressDialog() {
        // Takes the dialog now rather than reading the field inside the runnable, so a job that
        // replaces progressDialog before the runnable runs does not cause the new dialog to be
        // dismissed.
        final ProgressDialog dialog = progressDialog;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a video from the images in a fixed folder, writing to the temporary path, then opens
     * a preview the same way as the other jobs.
     */
    private void images2Video() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("合成中：0%");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String outPath = Constants.getCameraTargetPath();
        String targetPath = Constants.getVideoTempPath();

        String inPath = "/storage/emulated/0/.LYPlayer/imagecache/1593756294265";
        FFmpegCommand.runAsync(FFmpegUtils.image2Video(inPath, targetPath), new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "images2Video onCancel");
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                DLog.d(TAG, "images2Video onError: " + throwable.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "images2Video onProgress: " + progress);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("合成中：" + progress + "%");
                    }
                });
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "images2Video onComplete");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        VideoPreviewActivity.start(mContext, targetPath, outPath);
                    }
                });
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "images2Video onStart");
            }
        });
    }

    /**
     * 根据选择结果中的 model 打开对应的编辑工具
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLog.d(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only request code 1000 is handled; any other code is passed to the superclass and
        // otherwise ignored.
        if (requestCode == 1000) {
            // A missing "media" extra counts as 1, so only a result that sets it to another value
            // is rejected. mContext is checked because the fragment may be detached when the
            // result arrives.
            if (resultCode == Activity.RESULT_OK && null != data
                    && data.getIntExtra("media", 1) == 1 && null != mContext) {
                // "max" decides below whether one path or a path list is sent; when it is absent,
                // only the first item is used.
                int max = data.getIntExtra("max", 1);
                int autoCrop = data.getIntExtra("model", 0);
                // The branches that index the list need at least one item; list.get(0) throws on
                // an empty list.
                List<MediaData> list =
                        (List<MediaData>) data.getSerializableExtra("list");
                Intent intent = null;
                // Each branch below either builds an intent for an editing screen or starts an
                // FFmpeg job here. An unknown model code leaves intent null, so nothing is
                // launched.
                if (autoCrop == EditModel.type_cut_time) {
                    intent = new Intent(mContext, CutTimeActivity.class);
                } else if (autoCrop == EditModel.type_cut_size) {
                    intent = new Intent(mContext, CutSizeActivity.class);
                    // Cut-size and clear-mark screens also receive the model code as "type"; the
                    // other screens get only the paths added below.
                    intent.putExtra("type", autoCrop);
                } else if (autoCrop == EditModel.type_add_mark) {
                    intent = new Intent(mContext, AddMarkActivity.class);
                } else if (autoCrop == EditModel.type_clear_mark) {
                    intent = new Intent(mContext, ClearMarkActivity.class);
                    intent.putExtra("type", autoCrop);
                } else if (autoCrop == EditModel.type_speed_change) {
                    intent = new Intent(mContext, VideoSpeedActivity.class);
                } else if (autoCrop == EditModel.type_reverse_video) {
                    intent = new Intent(mContext, ReverseVideoActivity.class);
                } else if (autoCrop == EditModel.type_video_magic) {
                    intent = new Intent(mContext, VideoMagicActivity.class);
                } else if (autoCrop == EditModel.type_video_together) {
                    // This branch sends the whole MediaData list as "pathList" and returns early,
                    // skipping the path handling below.
                    intent = new Intent(mContext, VideoEditActivity.class);
                    intent.putExtra("pathList", (Serializable) list);
                    startActivity(intent);
                    return;
                } else if (autoCrop == EditModel.type_compress_video) {
                    intent = new Intent(mContext, VideoCompressActivity.class);
                } else if (autoCrop == EditModel.type_muti_screen) {
                    intent = new Intent(mContext, MultiScreenPlayActivity.class);
                } else if (autoCrop == EditModel.type_extract_video) {
                    // The three job branches leave intent null, so the launch block below is
                    // skipped and the job's own completion opens the preview. Only the first
                    // picked item is processed.
                    extractVideoOrAudio(list.get(0).path, true);
                } else if (autoCrop == EditModel.type_extract_audio) {
                    extractVideoOrAudio(list.get(0).path, false);
                } else if (autoCrop == EditModel.type_md5_encode) {
                    videoMd5Encode(list.get(0).path);
                }
                if (null != intent) {
                    // With max=1 only the first item's path is sent as "path". With max=3 and
                    // three picks, a list of three path strings is sent as "pathList".
                    if (max == 1) {
                        intent.putExtra("path", list.get(0).path);
                    } else {
                        ArrayList<String> paths = new ArrayList<>();
                        for (MediaData mediaData : list) {
                            paths.add(mediaData.path);
                        }
                        intent.putStringArrayListExtra("pathList", paths);
                    }
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen reports another show event.
        super.onResume();
        //页面展示
        EventCommitUtils.commitShowEvent(mContext, "展示：编辑工具");
    }
}
