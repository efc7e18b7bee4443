/*
 * Plays one video, given either as a web URL extra or as a local path extra, through the player
 * view with the Ijk core. initViewAndEvent wires the player. Progress callbacks save the playback
 * position under a per-source key when the record setting is on. When the resume setting is on,
 * the saved position becomes the start seek. Rotation through OrientationUtils stays off until
 * onPrepared, and the lock button then toggles it. onBackPressed reads that enabled state to
 * refuse leaving while locked and to leave landscape first. The lifecycle callbacks pause and
 * resume the player and release the orientation listener.
 */
package com.zc.shortvideo.helper.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.gsyvideo.CustomViewPlayer;
import com.zc.shortvideo.helper.model.VideoRecord;
import com.zc.shortvideo.helper.utils.SettingUtils;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;

public class VideoActivity extends BaseFragmentActivity {

    private CustomViewPlayer videoPlayer;

    /**
     * Latest duration reported by onProgress. onAutoComplete reuses it as both position and
     * length, so a finished video is stored with current equal to duration.
     */
    private long mDuration = 0;

    /**
     * Becomes true only in onPrepared, so onBackPressed applies its lock check only once playback
     * has been prepared.
     */
    private boolean isPlay;
    private boolean isPause;

    private OrientationUtils orientationUtils;

    /**
     * Taken from the intent extras. Whenever webUrl is non-empty it is used as the record key in
     * preference to path.
     */
    private String webUrl, path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Sets the player core globally through the static factory, before any setUp call in
        // initViewAndEvent creates playback.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);//IjkPlayer内核
    }

    @Override
    public void initViewAndEvent() {
        webUrl = getIntent().getStringExtra("url");
        path = getIntent().getStringExtra("path");

        videoPlayer = (CustomViewPlayer) findViewById(R.id.video_player);
        videoPlayer.setEnlargeImageRes(R.drawable.ic_bar_screen);
        videoPlayer.setShrinkImageRes(R.drawable.ic_bar_screen);

        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Starts disabled so rotation and full screen cannot happen before the video is prepared.
        // onPrepared turns it on.
        orientationUtils.setEnable(false);
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // Cached here because onAutoComplete gets no duration of its own.
                mDuration = duration;

                DLog.d(TAG, "onProgress: progress="+progress + "|currentPosition="+currentPosition+"|duration="+duration);
                if (SettingUtils.isSaveRecord(mContext)) {
                    // The same key expression is used when saving and when reading records in
                    // initViewAndEvent. All uses must stay identical or resume lookups will miss.
                    String urlStr = !TextUtils.isEmpty(webUrl) ? webUrl : path;
                    VideoCacheUtils.addVideoRecord(mContext, urlStr, currentPosition, duration);
                }

            }
        });
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d(TAG, "onPrepared");
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isPlay = true;
                videoPlayer.showLockView();//需要在onPrepared后执行

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                DLog.d(TAG, "onAutoComplete");
                if (SettingUtils.isSaveRecord(mContext)) {
                    String urlStr = !TextUtils.isEmpty(webUrl) ? webUrl : path;
                    // Saving the duration as the position marks the video finished, so the resume
                    // check on the next open starts it from zero.
                    VideoCacheUtils.addVideoRecord(mContext, urlStr, mDuration, mDuration);
                }

            }
        });
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                DLog.d(TAG, "onLockClick : " + lock);
                if (orientationUtils != null) {
                    // The enabled flag doubles as the lock state: locking disables rotation, and
                    // onBackPressed reads it back.
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        if (!TextUtils.isEmpty(webUrl)) {
            if (! webUrl.startsWith("http://") && ! webUrl.startsWith("https://")) {
                if (webUrl.startsWith("//")) {
                    webUrl = "http:" + webUrl;
                } else {
                    webUrl = "http://" + webUrl;
                }
            }
            // The boolean turns on caching while playing, and the string is the title shown on the
            // player.
            videoPlayer.setUp(webUrl, true, "返回");
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide loads the same URL into the thumbnail view, bypassing the memory cache and
            // caching on disk.
            Glide.with(mContext)
                    .load(webUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imageView);
            videoPlayer.setThumbImageView(imageView);
        } else if (!TextUtils.isEmpty(path)){
            DLog.d(TAG, "path: " + path);
            videoPlayer.setUp(path, true, "返回");
        }

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setLooping(false);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Example: a record of 42000 out of 120000 seeks to 42000 on start. A record of 120000 out
        // of 120000 counts as finished, so no seek is set and playback starts at zero.
        if (SettingUtils.isPlayResume(mContext)) {
            String urlStr = !TextUtils.isEmpty(webUrl) ? webUrl : path;
            VideoRecord videoRecord = VideoCacheUtils.getVideoRecord(mContext, urlStr);
            if (videoRecord != null) {
                if (videoRecord.duration != videoRecord.current) {
                    videoPlayer.setSeekOnStart(videoRecord.current);
                }
            }
        }
        // setSeekOnStart must be applied before this call for the saved position to take effect.
        videoPlayer.startPlayLogic();
        setFullScreen();
    }

    /**
     * 设置全屏、隐藏状态栏
     */
    private void setFullScreen() {
        // Sets FLAG_FULLSCREEN on the window attributes, lets the layout extend past the screen
        // decorations, and hides the status bar through the system UI flag.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 画中画回调
     *
     * @param isInPictureInPictureMode
     * @param newConfig
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        //you need to handle pip mode to make IjkVideoView resize inside decorView
        videoPlayer.setInPictureInPictureMode(isInPictureInPictureMode);
        // Entering picture-in-picture triggers onPause, which pauses the video, so playback is
        // resumed here to keep it running in the small window.
        if (isInPictureInPictureMode) {
            GSYVideoManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        videoPlayer.onVideoPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because orientationUtils is only created in initViewAndEvent.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // Back is refused while the screen is locked, meaning rotation is disabled. Before
        // onPrepared there is no lock, so Back is allowed then.
        if (isPlay && !orientationUtils.isEnable()) {
            ToastUtils.show(mContext, "请先解除屏幕锁定");
            return;
        }

        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The click runs resolveByClick to rotate back, and returning consumes this Back
            // press. A later Back in portrait leaves the screen.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        super.onBackPressed();
    }
}
