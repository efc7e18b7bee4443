/*
 * Loads the single video named by the intent's "path" extra into a LanSong edit player and lets
 * the user reverse, rotate or mirror it, then export the result. Creating the player is
 * asynchronous: its create callback builds the CompositionManager, connects the video as a layer
 * and registers the preview listeners. Once the layer is added, a horizontal strip of thumbnails
 * is filled, and mTotalDurationMs and mVideoTotalWidth are stored. That shared pair turns playback
 * time into a scroll offset and a user's scroll offset back into a seek time. Export writes a file
 * and, if it exists, opens the preview screen in place of this one.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.zc.shortvideo.helper.activity.videoedit.adapter.VideoOperateAdapter;
import com.zc.shortvideo.helper.ae.ConcatCompositionViewController;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.manager.CompositionManager;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.VideoOperateInfo;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most fields below stay null or zero until the player's asynchronous creation and the first layer
 * connection have finished, so code reached before that point finds them unset.
 */
public class ReverseVideoActivity extends BaseFragmentActivity {


    private String mVideoPath;
    private ObservableHorizontalScrollView scrollView;
    private LSOEditPlayer compositionView;
    private ConcatCompositionViewController compositionViewController;
    /**
     * Set in onAddVideo from the manager. Together with mVideoTotalWidth it forms the ratio used
     * by getScrollLengthByTime and by the scroll listener to convert between time and pixels.
     */
    private long mTotalDurationMs;//总时长
    private int mVideoTotalWidth;//根据时长获取到的view总长度
    private CompositionManager compositionManager;
    /**
     * One inner list of thumbnails per connected layer, shared by reference with
     * mVideoBitmapAdapter and cleared in onDestroy.
     */
    private List<List<Bitmap>> mVideoBitmapList;
    private RecyclerView rv_video_pic;
    private VideoBitmapAdapter mVideoBitmapAdapter;
    /**
     * Last strip offset applied, either by playback or by the user's scrolling; reset to 0 when
     * playback reaches the end.
     */
    private int oldXX;
    LoadingUtil loadingUtil;
    /**
     * Fall back to 720x1280 and are replaced by the asset's own size only when it reports both a
     * nonzero width and a nonzero height.
     */
    private int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_video);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "视频倒放");
    }

    private TextView btn_export;

    @Override
    public void initViewAndEvent() {
        // The shared banner's export button is made visible here and starts the export of the
        // edited composition.
        btn_export = findViewById(R.id.btn_export);
        btn_export.setVisibility(View.VISIBLE);
        btn_export.setBackground(getResources().getDrawable(R.drawable.btn_app_color_redius_4_background));
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exportVideo();
            }
        });
        mVideoPath = getIntent().getStringExtra("path");
        // A missing or empty path ends the screen before any player, adapter or listener is set
        // up.
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
            return;
        }
        // The operation grid is built before the player exists; its click handler ignores taps
        // until compositionManager has been assigned in the create callback.
        initOperate();
        loadingUtil = new LoadingUtil(mContext);
        compositionView = findViewById(R.id.compositionView);
        compositionViewController = findViewById(R.id.compositionViewController);
        compositionViewController.setVideoView(compositionView);
        compositionViewController.setPlayClickListener(new ConcatCompositionViewController.PlayClickListener() {
            @Override
            public void onPlayClick() {
            }
        });
        scrollView = findViewById(R.id.scroll_view);
        rv_video_pic = findViewById(R.id.rv_video_pic);
        mVideoBitmapList = new ArrayList<>();
        mVideoBitmapAdapter = new VideoBitmapAdapter(mContext, mVideoBitmapList);
        rv_video_pic.setAdapter(mVideoBitmapAdapter);
        rv_video_pic.setItemAnimator(null);
        // Pads the strip by about half the screen width on each side, so offset 0 puts the first
        // frame at the screen centre and the last frame can also reach the centre. For example, on
        // a 1080px-wide screen with 10dp equal to 30px, left padding is 510 and right padding is
        // 540.
        ViewCalculateUtils.setRelativePadding(rv_video_pic, DeviceUtils.getDeviceWidth(mContext) / 2 - MeasureUtil.dip2px(this, 10), 0, DeviceUtils.getDeviceWidth(mContext) / 2, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_video_pic.setLayoutManager(linearLayoutManager);
        rv_video_pic.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets a negative left offset of 10dp, so neighbouring
                // thumbnail groups overlap by that amount instead of leaving a gap.
                if (parent.getChildPosition(view) != 0) {
                    outRect.left = DPUtils.dip2px(mContext, -10);
                }
            }
        });
        width = 720;
        height = 1280;
        try {
            List<LSOAsset> assets = new ArrayList<>();
            // This first asset is only probed for its dimensions; a second asset for the same path
            // is the one handed to the player.
            LSOAsset asset = new LSOAsset(mVideoPath);
            if (!(asset.getWidth() == 0 || asset.getHeight() == 0)) {
                width = asset.getWidth();
                height = asset.getHeight();
            }
            assets.add(new LSOAsset(mVideoPath));
            // Inside the create callback the order matters: connectLayer in initVideo needs the
            // manager from initCompositionManager. Any exception there shows a toast and closes
            // the screen.
            compositionView.onCreateAsync(assets, new OnCreateListener() {
                @Override
                public void onCreate() {
                    DLog.d(TAG, "compWidth: " + compositionView.getCompWidth());
                    DLog.d(TAG, "compHeight: " + compositionView.getCompHeight());
                    try {
                        //初始化代理类
                        initCompositionManager();
                        //加载视频
                        initVideo();
                        //开始预览
                        startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(mContext, "素材加载失败");
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each duration change clears the thumbnails, refreshes the manager and controller totals
        // and fetches thumbnails again for the current layers.
        compositionView.setOnDurationChangedListener(new OnLanSongSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long newDurationUs) {
                updateVideoInfo(newDurationUs);
            }
        });

        // Called before each rendered frame, so the manager can update its current position from
        // the frame's time; getCurrentPosition is later used to pick which thumbnail group to
        // reverse.
        compositionView.setOnBeforeRenderFrameListener(new OnLanSongSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentTimeUs) {
                compositionManager.autoChangeCurrentPosition(currentTimeUs);
            }
        });

        scrollView.setOnScrollListener(new OnViewScrollListener());

    }

    /**
     * The next rotation angle to apply. The click handler walks it through 90, 180, 270, 360:
     * after 360 is applied it is reset to 0 and then incremented, so the next tap applies 90
     * again.
     */
    private int angle = 90;

    private void initOperate() {
        // The string and type arrays from resources are read by the same index as the four icons,
        // so each must have at least as many entries as the string array, and the string array no
        // more than four.
        String[] arrays = getResources().getStringArray(R.array.video_reverse_operate);
        int[] typeArray = getResources().getIntArray(R.array.video_reverse_operate_type);
        int[] iconArrays = {R.drawable.icon_t_daoxu, R.drawable.icon_t_xuanzhuan, R.drawable.icon_t_zuoyou, R.drawable.icon_t_shangxia};
        List<VideoOperateInfo> data = new ArrayList<>();

        for (int i = 0; i < arrays.length; i++) {
            VideoOperateInfo operateInfo = new VideoOperateInfo(arrays[i], iconArrays[i], typeArray[i]);
            data.add(operateInfo);
        }
        RecyclerView rvOperate = findViewById(R.id.rv_operate);
        VideoOperateAdapter mAdapter = new VideoOperateAdapter(mContext, R.layout.item_video_reverse_operate, data);
        rvOperate.setAdapter(mAdapter);
        // Four columns, so the four operations sit in a single row.
        rvOperate.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnClickListener((Position, info) -> {
            if (compositionManager == null) {
                return;
            }
            switch (info.type) {
                case VideoOperateInfo.type_cut_reverse://倒序
                    // Reverse is a toggle: a layer that is already reversed is set back to
                    // forward. Either way, progress text goes to loadingUtil, which is dismissed
                    // on completion, and the current layer's thumbnail group is reversed to match.
                    if (compositionManager.getCurrentLayer().isVideoReverse()) {
                        compositionManager.reverseVideo(false, new CompositionManager.OnReverseVideoProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                loadingUtil.setMessage(" 倒序中," + progress + "%");
                            }

                            @Override
                            public void onCompleted(boolean result) {
                                loadingUtil.dismiss();
                            }
                        });
                        mVideoBitmapAdapter.reverse(compositionManager.getCurrentPosition());
                    } else {
                        compositionManager.reverseVideo(true, new CompositionManager.OnReverseVideoProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                loadingUtil.setMessage(" 倒序中," + progress + "%");
                            }

                            @Override
                            public void onCompleted(boolean result) {
                                loadingUtil.dismiss();
                            }
                        });
                        mVideoBitmapAdapter.reverse(compositionManager.getCurrentPosition());
                    }
                    mVideoBitmapAdapter.notifyItemChanged(compositionManager.getCurrentPosition());
                    // After reversing, playback, the strip and the controller are all returned to
                    // time 0 and paused, so the view starts from the beginning of the new order.
                    compositionView.seekToTimeUs(0);
                    scrollView.smoothScrollTo(0, 0);
                    compositionViewController.pause();
                    break;
                case VideoOperateInfo.type_cut_rotate://旋转
                    // Each tap sets an absolute angle rather than adding to the current one, so
                    // the layer's rotation follows the angle cycle.
                    compositionManager.getCurrentLayer().setRotation(angle);
                    if (angle == 360) {
                        angle = 0;
                    }
                    angle += 90;
                    break;
                case VideoOperateInfo.type_cut_flip_h://左右镜像
                    // Mirroring is set or cleared for the layer as a whole: turning on left-right
                    // mirroring passes false for the vertical axis, and turning it off calls
                    // cancelLayerMirror.
                    if (compositionManager.getCurrentLayer().isMirrorX()) {
                        compositionManager.getCurrentLayer().cancelLayerMirror();
                    } else {
                        compositionManager.getCurrentLayer().setLayerMirror(true, false);
                    }
                    break;
                case VideoOperateInfo.type_cut_flip_v://上下镜像
                    if (compositionManager.getCurrentLayer().isMirrorY()) {
                        compositionManager.getCurrentLayer().cancelLayerMirror();
                    } else {
                        compositionManager.getCurrentLayer().setLayerMirror(false, true);
                    }
                    break;
            }
        });


    }

    /**
     * Wraps the player in a CompositionManager and listens for layer events. Only onAddVideo does
     * any work, which is enough for this screen's single connected video.
     */
    private void initCompositionManager() {
        compositionManager = new CompositionManager(compositionView);
        compositionManager.setOnConnectVideoEventListener(new CompositionManager.OnConnectVideoEventListener() {
            @Override
            public void onAddVideo(int[] index) {
                // The totals must be refreshed before they are read, because the scroll and seek
                // conversions divide by them. Thumbnails for each added layer index are then
                // fetched asynchronously: each bitmap is appended to that index's list, and the
                // whole adapter is refreshed once fetching completes.
                compositionManager.updateInfo();
                mTotalDurationMs = compositionManager.getmTotalDurationMs();
                mVideoTotalWidth = compositionManager.getVideoThumbnailsWidth();
                mVideoBitmapAdapter.addVideoBitmapList();
                for (int i = 0; i < index.length; i++) {
                    int finalI = index[i];
                    compositionManager.getConnectLayer(finalI).getLsoConcatVideoLayer().getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() { // 侧边栏的缩略图
                        @Override
                        public void onThumbnailBitmap(Bitmap bitmap) {
                            mVideoBitmapAdapter.addBitmap(finalI, bitmap);
                        }

                        @Override
                        public void onCompleted(boolean b) {
                            mVideoBitmapAdapter.notifyDataSetChanged();
                        }
                    });
                }

            }

            // Insert, delete and replace events are not acted on here.
            @Override
            public void onInsertVideo(int index) {

            }

            @Override
            public void onDeleteVideo(int index) {

            }

            @Override
            public void onReplaceVideo(int index) {

            }
        });
    }

    /**
     * Wraps the path in a MediaData marked as video and connects it as a layer. Loading progress
     * is shown as a percentage and an index/total count; when it completes, the message is
     * dismissed and preview starts.
     */
    private void initVideo() {
        try {
            MediaData mediaData = new MediaData();
            mediaData.isVideo = true;
            mediaData.path = mVideoPath;
            compositionManager.connectLayer(Arrays.asList(mediaData), new CompositionManager.OnConnectVideoListener() {
                @Override
                public void onProgress(int progress, int index, int total) {
                    loadingUtil.setMessage("增加素材, 进度: " + progress + "(" + index + "/" + total + ")");
                }

                @Override
                public void onComplete(List<LSOLayer> list) {
                    loadingUtil.dismiss();
                    compositionView.startPreview(true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(mContext, "添加素材失败");
        }
    }

    /**
     * Rebuilds the strip for a new duration. The adapter is cleared first, so getThumbnails sees
     * fewer lists than layers and fetches them again. The controller receives the new value in
     * microseconds, as delivered by the listener.
     */
    private void updateVideoInfo(long newDurationUs) {
        mVideoBitmapAdapter.deleteAll();
        compositionManager.updateInfo();
        compositionViewController.setTotalDurationMs(newDurationUs);
        getThumbnails();
    }

    /**
     * Fetches the first layer's thumbnails again into group 0 and refreshes the adapter once
     * fetching completes. It does nothing when no layer is connected.
     */
    private void updateBitmapList() {
        if (compositionManager.getConnectLayers().size() < 1) {
            return;
        }
        compositionManager.getConnectLayer(0).getLsoConcatVideoLayer().getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() { // 侧边栏的缩略图
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                mVideoBitmapAdapter.addBitmap(0, bitmap);
            }

            @Override
            public void onCompleted(boolean b) {
                mVideoBitmapAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds a list and fetches thumbnails only for layers beyond those that already have a list.
     * For example, with no lists yet and one connected layer, size is 0, the loop runs once, and
     * layer 0's bitmaps go into group 0. Completion does not notify the adapter here.
     */
    private void getThumbnails() {
        if (compositionManager.getConnectLayers().size() == 0) {
            return;
        }
        int size = mVideoBitmapAdapter.getBitmapList().size();
        int connectLayer = compositionManager.getConnectLayers().size();
        if (size < connectLayer) {
            for (int i = 0; i < connectLayer - size; i++) {
                mVideoBitmapAdapter.addVideoBitmapList();
                int finalI = i;
                compositionManager.getConnectLayer(size + i).getLsoConcatVideoLayer().getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() { // 侧边栏的缩略图
                    @Override
                    public void onThumbnailBitmap(Bitmap bitmap) {
                        mVideoBitmapAdapter.addBitmap(size + finalI, bitmap);
                    }

                    @Override
                    public void onCompleted(boolean b) {

                    }
                });

            }

        }
    }

    /**
     * Returning early while the player is running keeps these listeners from being replaced during
     * playback. The progress listener moves the strip and the controller together, and at 100
     * percent the controller is reset to 0.
     */
    private void startPreview() {
        if (compositionView.isRunning()) {
            return;
        }
        compositionView.setOnErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorCode) {
                DLog.d(TAG, "视频播放失败：" + errorCode);
            }
        });
        compositionView.setOnLanSongSDKPlayProgressListener(new OnLanSongSDKPlayProgressListener() {
            @Override
            public void onLanSongSDKPlayProgress(long currentPositionUS, int progress) {
                scrollToTime(currentPositionUS, progress);
                compositionViewController.setCurrentDurationMs(currentPositionUS);
                compositionViewController.seekTo(progress);
                if (progress == 100) {
                    compositionViewController.setCurrentDurationMs(0);
                    compositionViewController.seekTo(0);
                }
            }
        });
    }


    /**
     * Moves the strip to match playback. At 100 percent, after a 100 ms delay, the strip and the
     * player go back to 0 and the controller pauses, so the next play begins from the start.
     */
    private void scrollToTime(long currentPositionUS, int progress) {
        int scrollLength = getScrollLengthByTime(currentPositionUS);
        scrollView.getWidth();
        scrollView.smoothScrollTo(scrollLength, 0);
        if (progress == 100) {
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
            oldXX = scrollLength;

        }

    }

    /**
     * The double casts avoid integer division. For example, position 5,000,000 with a total of
     * 10,000,000 and a width of 2000 gives 1000. If the total is still 0, the division gives NaN
     * or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    private int getScrollLengthByTime(long currentPositionUS) {
        return (int) (currentPositionUS / (double) mTotalDurationMs * (double) mVideoTotalWidth);
    }

    /**
     * Both listeners are registered before startExport, so no progress or completion event is
     * missed. The screen only closes and hands off to the preview when the reported file actually
     * exists on disk; otherwise it shows a retry toast.
     */
    private void exportVideo() {

        compositionView.setOnExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long presentationTimeUs, int progress) {
                ZZProgressDialog.showMessage((Activity) mContext, "视频导出中: " + progress + "%");
            }
        });
        compositionView.setOnExportCompletedListener(new OnLanSongSDKExportCompletedListener() {
            @Override
            public void onLanSongSDKExportCompleted(String savePath) {
                ZZProgressDialog.releaseDialog();
                MediaInfo.checkFile(savePath);
                File file = new File(savePath);
                if (file.exists()) {
                    finish();
                    VideoPreviewActivity.start(mContext, savePath, Constants.getCameraTargetPath());
                } else {
                    ToastUtils.show(mContext, "导出失败，请重试");
                }
            }
        });
        compositionView.startExport();
    }


    private class OnViewScrollListener implements ObservableHorizontalScrollView.OnScrollListener {
        @Override
        public void onScrollChanged(final ObservableHorizontalScrollView view, final int x, int y, int oldx, int oldy, boolean isUser) {
            // Only scrolls flagged as made by the user seek the player. The smoothScrollTo calls
            // driven by playback therefore do not feed back into seeking.
            if (isUser) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (compositionView.isPlaying()) {
                            compositionViewController.pause();
                        }
                        // Offsets past the strip width, into the right padding, clamp to 1, and
                        // negative offsets clamp to 0. For example, x 500 with width 2000 gives
                        // 0.25, which against a total of 10,000,000 seeks to 2,500,000.
                        float percent = x * 1.0f / (mVideoTotalWidth * 1.0f);
                        if (percent > 1) {
                            percent = 1;
                        } else if (percent < 0) {
                            percent = 0;
                        }
                        long seekTime = (long) (mTotalDurationMs * percent);
                        compositionView.seekToTimeUs(seekTime);
                        compositionViewController.setCurrentDurationMs(seekTime);
                    }
                });
                oldXX = x;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the player resumes asynchronously, the controller is paused, so coming back to the
        // screen does not start playback; the same pause is tried again if the first one throws.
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
        EventCommitUtils.commitShowEvent(mContext, "展示:视频变速");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (compositionViewController != null) {
            compositionViewController.pause();
        }
    }

    /**
     * Teardown releases the controller, drops the thumbnail lists, cleans and nulls the manager,
     * and destroys the player last, after everything that uses it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositionViewController != null) {
            compositionViewController.release();
        }
        if (mVideoBitmapList != null) {
            mVideoBitmapList.clear();
        }
        if (compositionManager != null) {
            compositionManager.clean();
            compositionManager = null;
        }
        if (compositionView != null) {
            compositionView.onDestroy();
        }
    }
}
