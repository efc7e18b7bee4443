/*
 * Shows one video file, taken from the "path" intent extra, in an LSOEditPlayer with a horizontal
 * thumbnail strip beneath it, lets the user set a playback speed with a seek bar, and exports the
 * result. Setup runs in initViewAndEvent: the player is created asynchronously, and its create
 * callback builds the CompositionManager, connects the video as a layer and registers preview
 * listeners. Play-progress callbacks scroll the strip, user scrolls on the strip seek the player,
 * and releasing the seek bar applies the speed to the current layer. mTotalDurationMs and
 * mVideoTotalWidth are shared state that convert between player time and strip pixels in both
 * directions. The done button starts the export, and a file that exists afterwards is handed to
 * VideoPreviewActivity.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLanSongSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnLanSongSDKDurationChangedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKPlayProgressListener;
import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.MediaInfo;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.adapter.VideoBitmapAdapter;
import com.zc.shortvideo.helper.ae.ConcatCompositionViewController;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.manager.CompositionManager;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.LoadingUtil;
import com.zc.shortvideo.helper.view.ObservableHorizontalScrollView;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.MeasureUtil;
import com.zz.ui.utils.ViewCalculateUtils;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DeviceUtils;
import com.zz.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoSpeedActivity extends BaseFragmentActivity {

    /**
     * Used twice: once for an asset that only probes the size, and once as the MediaData path of
     * the connected layer.
     */
    private String mVideoPath;
    /**
     * Null until the player's async create callback runs, and null again after onDestroy, so
     * listeners that can fire outside that window must check it.
     */
    private CompositionManager compositionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_speed);

        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "视频倍速");
    }

    private TextView btn_done;
    private TextView tv_speed_value;
    private SeekBar sb_speed;

    @Override
    public void initViewAndEvent() {
        btn_done = findViewById(R.id.btn_done);
        btn_done.setText("完成");
        btn_done.setVisibility(View.VISIBLE);
        // The export uses whatever speed has last been applied to the layer, not the value
        // currently shown in the label.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportVideo();
            }
        });

        mVideoPath = getIntent().getStringExtra("path");
        // finish() only schedules the close, so the rest of this method still runs with the empty
        // path.
        if(TextUtils.isEmpty(mVideoPath)) {
            finish();
        }

        tv_speed_value = findViewById(R.id.tv_speed_value);
        sb_speed = findViewById(R.id.sb_speed);
        // speed = (progress + 10) / 100, range 0.1 - 10.0
        sb_speed.setMax(990);
        sb_speed.setProgress(90);// 1.0
        sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label follows every change, including during a drag, while the layer's speed
                // changes only on release; progress 140 shows (140 + 10) / 100 = 1.5.
                tv_speed_value.setText((FormatUtils.formatFloatRound((sb_speed.getProgress() + 10) * 1f / 100f)) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the current layer gets the speed; progress 40 gives (40 + 10) / 100 = 0.5,
                // half speed.
                float pro = FormatUtils.formatFloatRound((sb_speed.getProgress() + 10) * 1f / 100f);
                // compositionManager is assigned only inside the async create callback, so
                // releasing the thumb before that callback has run leaves the speed unapplied.
                if (compositionManager != null) {
                    compositionManager.getCurrentLayer().setVideoSpeed(pro);
                }
            }
        });

        loadingUtil = new LoadingUtil(mContext);
        compositionView = (LSOEditPlayer) findViewById(R.id.compositionView);
        compositionViewController = (ConcatCompositionViewController) findViewById(R.id.compositionViewController);
        compositionViewController.setVideoView(compositionView);
        // Pressing play clears both the thumbnail selection in the strip and any layer selection
        // in the manager.
        compositionViewController.setPlayClickListener(new ConcatCompositionViewController.PlayClickListener() {
            @Override
            public void onPlayClick() {
                mVideoBitmapAdapter.cancelSelect();
                if (compositionManager != null) {
                    compositionManager.unselectedAllLayer();
                }
            }
        });

        scrollView = (ObservableHorizontalScrollView) findViewById(R.id.scroll_view);
        rv_video_pic = (RecyclerView) findViewById(R.id.rv_video_pic);
        mVideoBitmapList = new ArrayList<>();
        mVideoBitmapAdapter = new VideoBitmapAdapter(mContext, mVideoBitmapList);
        rv_video_pic.setAdapter(mVideoBitmapAdapter);
        // With no item animator, bitmaps that arrive one by one update their items without change
        // animations.
        rv_video_pic.setItemAnimator(null);
        // Half a screen of padding on each side (the left side 10dp less) lets the strip's first
        // and last frames scroll to the screen center, so scroll x 0 matches time 0 in
        // getScrollLengthByTime.
        ViewCalculateUtils.setRelativePadding(rv_video_pic, DeviceUtils.getDeviceWidth(mContext) / 2 - MeasureUtil.dip2px(this, 10f), 0, DeviceUtils.getDeviceWidth(mContext) / 2, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_video_pic.setLayoutManager(linearLayoutManager);
        rv_video_pic.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item after the first gets a negative 10dp left offset, so it overlaps the
                // item before it.
                if (parent.getChildPosition(view) != 0)
                    outRect.left = DPUtils.dip2px(mContext, -10f); //设置矩形框
            }
        });


        // These defaults stay in place when the probe asset reports a zero width or height.
        width = 720;
        height = 1280;
        try {
            final List<LSOAsset> layers = new ArrayList<>();

            LSOAsset videoAsset = new LSOAsset(mVideoPath);

            if(videoAsset.getWidth() != 0 && videoAsset.getHeight() != 0) {
                width = videoAsset.getWidth();
                height = videoAsset.getHeight();
            }

            layers.add(new LSOAsset(mVideoPath));
            // Inside the callback the order matters: initVideo uses compositionManager, so
            // initCompositionManager must run first, and startPreview then attaches the progress
            // listeners.
            compositionView.onCreateAsync(layers, new OnCreateListener() {
                @Override
                public void onCreate() {
                    DLog.d(TAG, "compWidth: " + compositionView.getCompWidth());
                    DLog.d(TAG, "compHeight: " + compositionView.getCompHeight());

                    try {
                        initCompositionManager();
                        initVideo();
                        startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(mContext, "素材加载失败");
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the assets is only printed, and the listeners below are
            // still registered on the player.
            e.printStackTrace();
        }

        compositionView.setOnDurationChangedListener(new OnLanSongSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long us) {
                // Every duration change rebuilds the strip and the time-to-pixel totals.
                updateVideoInfo(us);
            }
        });

        compositionView.setOnBeforeRenderFrameListener(new OnLanSongSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long us) {
                // Called before each frame is rendered, so the manager can keep its current layer
                // in step with the playback time.
                compositionManager.autoChangeCurrentPosition(us);
            }
        });

        scrollView.setOnScrollListener(new OnViewScrollListener());
    }

    /**
     * Of the manager's events, only onAddVideo does any work: it refreshes track info, adds one
     * empty bitmap list to the adapter, and requests thumbnails for each new layer index.
     */
    private void initCompositionManager() {
        compositionManager = new CompositionManager(compositionView);
        compositionManager.setOnConnectVideoEventListener(new CompositionManager.OnConnectVideoEventListener() {
            @Override
            public void onInsertVideo(int index) { }

            @Override
            public void onReplaceVideo(int index) { }

            @Override
            public void onDeleteVideo(int index) { }

            @Override
            public void onAddVideo(final int[] layerIndexs) {
                // 更新轨道分布情况
                compositionManager.updateInfo();

                mVideoBitmapAdapter.addVideoBitmapList();
                for(int i = 0; i < layerIndexs.length; i++) {
                    final int index = layerIndexs[i];
                    compositionManager.getConnectLayer(index).getLsoConcatVideoLayer().getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() {
                        @Override
                        public void onThumbnailBitmap(Bitmap bitmap) {
                            // Each bitmap is stored under the layer index captured for this
                            // request, and one full refresh follows once the request completes.
                            mVideoBitmapAdapter.addBitmap(index, bitmap);
                        }

                        @Override
                        public void onCompleted(boolean b) {
                            mVideoBitmapAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the single path as a video MediaData and connects it while all clicks are disabled;
     * onComplete enables clicks again, starts the preview and sets speed 1.0, which matches the
     * seek bar's starting progress of 90.
     */
    private void initVideo() {
        try {
            MediaData mLayer = new MediaData();
            mLayer.isVideo = true;
            mLayer.path = mVideoPath;
            setDisableAllClick(true);
            compositionManager.connectLayer(Arrays.asList(mLayer), new CompositionManager.OnConnectVideoListener() {
                @Override public void onProgress(int layerIndex, int position, int totalSize) {
                    loadingUtil.setMessage("增加素材, 进度: " + layerIndex + "(" + position + "/" + totalSize + ")");
                }
                @Override public void onComplete(List<LSOLayer> layers) {
                    setDisableAllClick(false);
                    loadingUtil.dismiss();
                    compositionView.startPreview(true);
                    // 设置默认倍速
                    compositionManager.getCurrentLayer().setVideoSpeed(1.0f);
                    Log.e(TAG, "onComplete list: " + layers.size());
                    Log.e(TAG, "onComplete getAddedLayers: " + compositionManager.getAddedLayers().size());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(mContext, "添加素材失败");
        }
    }

    /**
     * These two fields form the ratio used by getScrollLengthByTime and by the user-scroll seek;
     * both are refreshed in updateVideoInfo.
     */
    private long mTotalDurationMs;
    private int mVideoTotalWidth;
    private int height;
    private int width;
    /**
     * Clears the adapter's bitmaps, refreshes the manager's info, reads the new totals, passes the
     * given duration to the controller, and then refills the thumbnails.
     */
    private void updateVideoInfo(long durationMs) {
        mVideoBitmapAdapter.deleteAll();
        compositionManager.updateInfo();

        mTotalDurationMs = compositionManager.getmTotalDurationMs();
        mVideoTotalWidth = compositionManager.getVideoThumbnailsWidth();
        compositionViewController.setTotalDurationMs(durationMs);

        getThumbnails();
    }

    /**
     * Adds bitmap lists only for layers beyond the adapter's current count; with 0 lists and 1
     * layer, one list is added and layer 0's thumbnails fill slot 0 + 0.
     */
    private void getThumbnails() {
        if(compositionManager.getConnectLayers().size() == 0)
            return;
        final int adapterSize = mVideoBitmapAdapter.getBitmapList().size();
        final int videoLayerSize = compositionManager.getConnectLayers().size();
        if(adapterSize < videoLayerSize) {
            for(int i = 0; i < videoLayerSize - adapterSize; i++) {
                mVideoBitmapAdapter.addVideoBitmapList();
                // The loop index is copied into a final local so each async callback writes to its
                // own slot, adapterSize + index.
                final int index = i;
                compositionManager.getCurrentLayerByIndex(adapterSize + i).getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() {
                    @Override
                    public void onThumbnailBitmap(Bitmap bitmap) {
                        mVideoBitmapAdapter.addBitmap(adapterSize + index, bitmap);
                    }

                    @Override
                    public void onCompleted(boolean b) { }
                });
            }
        }
    }

    private LSOEditPlayer compositionView;
    private ConcatCompositionViewController compositionViewController;

    private void startPreview() {
        // Playback errors are only logged; nothing is shown to the user.
        compositionView.setOnErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int what) {
                DLog.d(TAG, "视频播放失败：" + what);
            }
        });

        compositionView.setOnLanSongSDKPlayProgressListener(new OnLanSongSDKPlayProgressListener() {
            @Override
            public void onLanSongSDKPlayProgress(long currentTimeUs, int value) {
                scrollToTime(currentTimeUs, value);
                compositionViewController.setCurrentDurationMs(currentTimeUs);
                compositionViewController.seekTo(value);

                // A value of 100 is treated as the end of playback, and the controller's time and
                // position are reset to the start.
                if(value == 100) {
                    compositionViewController.setCurrentDurationMs(0);
                    compositionViewController.seekTo(0);
                }
            }
        });
    }

    private ObservableHorizontalScrollView scrollView;

    /**
     * Scrolls the strip to match the playback time; at the end it waits 100 ms, then rewinds the
     * strip and the player to 0 and pauses.
     */
    private void scrollToTime(long timeUs, int progress) {
        int xx = getScrollLengthByTime(timeUs);
        scrollView.smoothScrollTo(xx, 0);

        if(progress == 100) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                    compositionView.seekToTimeUs(0);
                    oldXX = 0;
                    compositionViewController.pause();
                }
            }, 100);
        } else {
            oldXX = xx;
        }
    }

    private int getScrollLengthByTime(long timeUs) {
        // For a total of 10000 and a strip width of 2000, time 2500 gives 0.25 × 2000 = 500 px;
        // with a total of 0 the double division gives NaN or infinity, which the int cast turns
        // into 0 or Integer.MAX_VALUE.
        return (int) (timeUs / (mTotalDurationMs * 1.0d) * mVideoTotalWidth);
    }

    private RecyclerView rv_video_pic;
    private List<List<Bitmap>> mVideoBitmapList;
    private VideoBitmapAdapter mVideoBitmapAdapter;

    private LoadingUtil loadingUtil;
    private void exportVideo() {
        // Both listeners are set before startExport, so no progress or completion callback is
        // missed.
        compositionView.setOnExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long currentTimeUs, int progress) {
                ZZProgressDialog.showMessage((Activity)mContext, "视频导出中: " + progress + "%");
            }
        });

        compositionView.setOnExportCompletedListener(new OnLanSongSDKExportCompletedListener() {
            @Override
            public void onLanSongSDKExportCompleted(String path) {
                ZZProgressDialog.releaseDialog();
                MediaInfo.checkFile(path);
                // The only test of success is whether the output file exists; on success this
                // screen closes and the preview opens with the path and the camera target path.
                if(new File(path).exists()) {
                    finish();

                    VideoPreviewActivity.start(mContext, path, Constants.getCameraTargetPath());
                } else {
                    ToastUtils.show(mContext, "导出失败，请重试");
                }
            }
        });

        compositionView.startExport();
    }

    @Override protected void onResume() {
        super.onResume();

        // Pausing after the async resume keeps the player from playing on its own when the screen
        // returns.
        compositionView.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    compositionViewController.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(mContext, "素材加载错误");
                    compositionViewController.pause();
                }
            }
        });

        EventCommitUtils.commitShowEvent(mContext, "展示:视频倒放");
    }

    @Override protected void onPause() {
        super.onPause();
        // The null check covers a pause that happens before the views have been looked up.
        if(compositionViewController != null) {
            compositionViewController.pause();
        }
    }

    @Override protected void onDestroy() {
        // The teardown order is: release the controller, destroy the player, clear the list given
        // to the adapter at construction, clean the manager, and then null it so late callbacks
        // see null.
        super.onDestroy();
        if(compositionViewController != null) {
            compositionViewController.release();
        }
        if(compositionView != null) {
            compositionView.onDestroy();
        }
        mVideoBitmapList.clear();
        if(compositionManager != null) {
            compositionManager.clean();
        }
        compositionManager = null;
    }

    private int oldXX;
    /**
     * Turns user drags on the strip into seeks: only scrolls flagged fromUser act, and any other
     * scroll returns at once.
     */
    private class OnViewScrollListener implements ObservableHorizontalScrollView.OnScrollListener {
        @Override
        public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            final int scrollX = x;
            // runOnUiThread runs the block at once when already on the UI thread, and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (compositionView.isPlaying()) {
                        compositionViewController.pause();
                    }
                    // Clamping keeps overscroll within the video; scrollX 2500 on a 2000 px strip
                    // gives 1.25, which is clamped to 1, the end. A zero width with a nonzero
                    // scrollX gives infinity, which is also clamped to 1.
                    float value = scrollX * 1.0f / (mVideoTotalWidth * 1.0f);
                    if(value > 1) {
                        value = 1;
                    } else if(value < 0) {
                        value = 0;
                    }
                    // The clamped fraction scales the total duration; 0.25 of 10000 seeks to 2500,
                    // and the controller's displayed time is set to the same value.
                    long seekTime = (long) (value * mTotalDurationMs);
                    compositionView.seekToTimeUs(seekTime);
                    compositionViewController.setCurrentDurationMs(seekTime);
                }
            });
            // Records the position right away, before the posted seek has run.
            oldXX = scrollX;
        }
    }
}
