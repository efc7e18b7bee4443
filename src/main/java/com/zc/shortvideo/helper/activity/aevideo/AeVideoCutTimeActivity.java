/*
 * Lets the user pick which stretch of a shared video material to use: a looping preview plays in a
 * SurfaceView while a horizontally scrolling strip of thumbnails sets the start offset. The
 * material's fixed clip length (durationS) is shown as a window swept by an indicator, and a 100
 * ms handler poll jumps playback back to the start whenever it passes the window's end. Touches
 * and scrolling pause the player, the indicator and the poll, then restart all three from the new
 * start. The indicator animator must exist before the surface callback builds the player, since
 * initVideo starts it. Done writes the chosen start back to the material and closes.
 */
package com.zc.shortvideo.helper.activity.aevideo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪素材播放区间
 */
public class AeVideoCutTimeActivity extends BaseFragmentActivity {

    /**
     * Slides vTrans across the window once per clip length, looping; built by initTrans before the
     * surface exists, then paused and restarted together with the player.
     */
    private ObjectAnimator objectAnimator;

    private SurfaceView surfaceView;
    /**
     * Created anew on each surfaceCreated and released in onDestroy; the scroll, touch and poll
     * code use it directly, so they rely on the surface having been created first.
     */
    private MediaPlayer mediaPlayer;

    private RecyclerView rvVideoPic;
    private TextView tvCropDur;
    private TextView btn_done;
    private HorizontalScrollView scrollAE;

    // 裁剪起始时间（毫秒）
    private float startDur;

    /**
     * Progress indicator that initTrans moves from 0 to the window width.
     */
    private View vTrans;


    /**
     * Full length of the video in milliseconds, read from the player after prepare; used to map
     * scroll offsets to times.
     */
    private long videoCountDur;

    private long width;// 视频宽
    private long height;// 视频高
    private long rotation;// 视频旋转角度
    /**
     * Metadata duration in milliseconds; it is only logged.
     */
    private long duration;
    /**
     * Number of 60 dp thumbnails requested for the strip; it also sizes the scroll-to-time
     * mapping.
     */
    private int imageCount;

    /**
     * isScrolling, fingerDown and currentX are shared by the touch and scroll listeners to tell
     * active dragging from the end of a scroll.
     */
    private boolean isScrolling;
    private boolean fingerDown;
    private int currentX;

    /**
     * The what code of the self-reposting poll message that keeps playback inside the window.
     */
    private final int MSG_UPDATE_PLAY_TIME = 1;
    /**
     * Material taken from the application singleton; its update path is both the video source and
     * the target of the Done action.
     */
    private LSOAexImage aexImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_video_cuttime);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "裁剪时长");
    }

    @Override
    public void initViewAndEvent() {
        // The material comes through MyApplication rather than the intent; without it or its path
        // the screen closes before wiring any view.
        aexImage = MyApplication.getInstance().aexImage;

        if (aexImage == null || aexImage.getUpdatePath() == null) {
            ToastUtils.show(mContext, "素材异常，请重试");
            finish();
            return;
        }

        btn_done = findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 以所选起始时间更新素材
                aexImage.updatePathWithStartTime(aexImage.getUpdatePath(), (long) (startDur * 1000));
                finish();
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.ae_cut_surfaceview);
        rvVideoPic = findViewById(R.id.rv_video_pic);
        tvCropDur = findViewById(R.id.tv_crop_dur);
        vTrans = findViewById(R.id.v_trans);
        scrollAE = (HorizontalScrollView) findViewById(R.id.scroll_ae);

        tvCropDur.setText(aexImage.durationS + "s");
        // Creates the indicator animator now, before surfaceCreated can reach initVideo, which
        // starts it; one sweep lasts the clip length in milliseconds.
        initTrans((long) (aexImage.durationS * 1000));

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // A recreated surface gets a fresh player bound to the new holder; the old one is
                // released first.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                initVideo(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        scrollAE.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Maps the scroll offset to a start time, treating the strip as imageCount + 2
                // cells of 60 dp. With imageCount 10 and 60 dp = 180 px the strip is 2160 px, so
                // scrollX 540 on a 20000 ms video gives 540 / 2160 × 20000 = 5000 ms.
                startDur = 1.0f * scrollX
                        / ((imageCount + 2) * DPUtils.dip2px(mContext, 60))
                        * videoCountDur;
                // The closest-frame seek mode exists only from API 26; older devices fall back to
                // the plain seek.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo((int) startDur, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo((int) startDur);
                }

                // A callback with an unchanged X, or one from a fling after the finger lifted, marks
                // the end of movement: the loop timer, playback and indicator restart from the new
                // start.
                if (currentX == scrollX || !fingerDown) {
                    isScrolling = false;
                } else {
                    currentX = scrollX;
                    isScrolling = true;
                }
                // Clearing first keeps at most one poll message pending when it is re-sent below.
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                if (isScrolling) {
                    mediaPlayer.pause();
                    objectAnimator.pause();
                } else {
                    mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                    mediaPlayer.start();
                    objectAnimator.start();
                }
            }
        });

        scrollAE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the scroll view to handle the gesture itself, so
                // this listener only pauses, seeks and resumes around it.
                switch (event.getAction()) {
                    // A new touch freezes preview, indicator and loop poll so nothing jumps while
                    // the start is being moved.
                    case MotionEvent.ACTION_DOWN:
                        fingerDown = true;
                        objectAnimator.pause();
                        mediaPlayer.pause();
                        mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Seeks to the start the scroll listener last computed, showing the
                            // frame under the finger.
                            mediaPlayer.seekTo((int) startDur, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            mediaPlayer.seekTo((int) startDur);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting restarts poll, playback and indicator from the chosen start;
                        // clearing fingerDown makes the scroll listener resume them on any further
                        // callback too.
                        fingerDown = false;
                        mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                        mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mediaPlayer.seekTo((int) startDur, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            mediaPlayer.seekTo((int) startDur);
                        }
                        mediaPlayer.start();
                        objectAnimator.start();
                        break;
                }
                return false;
            }
        });
    }

    private void initVideo(SurfaceHolder surfaceHolder) {
        // Reads size, rotation and duration metadata, which are only logged.
        initVideoSize();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
            }
        });

        try {
            mediaPlayer.setDataSource(aexImage.getUpdatePath());
            mediaPlayer.setDisplay(surfaceHolder);
            // prepare() blocks until the file is ready, so getDuration below is valid; looping
            // covers running past the file end, while the poll handles the clip end.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();

            videoCountDur = mediaPlayer.getDuration();
            mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);

            // The window (screen width minus 160 dp) stands for durationS seconds, so the whole
            // video needs window × videoDur / clipDur pixels, split into 60 dp thumbnails. On a
            // 1080 px screen at 3x density the window is 600 px; a 20000 ms video with a 5 s clip
            // gives 600 × 20000 / 1000 / 5 = 2400 px, / 180 = 13.3, rounded to 13.
            imageCount = Math.round(
                    (DeviceUtils.getDeviceWidth(mContext) - DPUtils.dip2px(mContext, 160)) * videoCountDur
                            / 1000.0f / aexImage.durationS / DPUtils.dip2px(mContext, 60));
            initVideoImage(imageCount);

            objectAnimator.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void initVideoSize() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(aexImage.getUpdatePath());

        String videoHeight = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoWidth = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoRotation = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String videoDuration = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // A key the retriever has no value for is read as 0.
        height = parseMetadata(videoHeight);
        width = parseMetadata(videoWidth);
        rotation = parseMetadata(videoRotation);
        duration = parseMetadata(videoDuration);

        DLog.d(TAG, "width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration);
        int scale = rotation > 0 ? 1 : rotation < 0 ? -1 : 0;
    }

    /**
     * Long.parseLong throws NumberFormatException on non-numeric text; only null and empty strings
     * avoid it.
     */
    private long parseMetadata(String value) {
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    private void initVideoImage(int imageCount) {
        DLog.e(TAG, "imageCount:" + imageCount);
        // The adapter shares this initially empty list; each thumbnail is appended as the SDK
        // delivers it and the whole list is redrawn.
        final List<Bitmap> bitmapList = new ArrayList<>();
        final AECropVideoAdapter aeCropVideoAdapter =
                new AECropVideoAdapter(R.layout.item_ae_crop_video_pic, bitmapList);
        rvVideoPic.setAdapter(aeCropVideoAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoPic.setLayoutManager(layoutManager);

        aexImage.getVideoThumbnailAsync(imageCount, new OnLanSongSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                bitmapList.add(bitmap);
                aeCropVideoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted(boolean b) {

            }
        });
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the activity, the main
     * thread; each message checks the position and re-posts itself 100 ms later.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_UPDATE_PLAY_TIME == msg.what) {
                int currentPlayDur = mediaPlayer.getCurrentPosition();
                DLog.d(TAG, "currentPlayDur: " + currentPlayDur);
                DLog.d(TAG, "startDur: " + startDur);
                DLog.d(TAG, "endDur: " + (startDur + aexImage.durationS * 1000));
                // Once playback reaches the window end it jumps back to the start: with startDur
                // 5000 and durationS 5 the end is 10000 ms, and a position of 10040 seeks back to
                // 5000. The 100 ms period lets playback pass the end by up to one poll.
                if (currentPlayDur >= (startDur + aexImage.durationS * 1000) && mediaPlayer.isPlaying()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo((int) startDur, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo((int) startDur);
                    }
                    mediaPlayer.start();
                }
                // Removing before re-posting keeps a single pending poll even when other code has
                // also sent one.
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_TIME, 100);
            }
        }
    };

    private ObjectAnimator initTrans(long durAE) {
        // 定义进度指示条的平移动画
        objectAnimator = ObjectAnimator.ofFloat(vTrans, "translationX", 0,
                DeviceUtils.getDeviceWidth(mContext) - DPUtils.dip2px(mContext, 160));
        objectAnimator.setDuration(durAE);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());

        return objectAnimator;
    }

    /**
     * Carries no extras; the material must already be set on MyApplication.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AeVideoCutTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll before releasing so it never reads a released player.
        mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private class AECropVideoAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

        public AECropVideoAdapter(int layoutResId, List<Bitmap> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bitmap item) {
            // Each row shows one thumbnail Bitmap, in arrival order.
            helper.setImageBitmap(R.id.iv_ae_video_pic, item);
        }
    }
}
