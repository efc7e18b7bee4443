/*
 * A bottom control bar for one CustomGSYVideoView. setGsyVideoView binds the player, hooks its
 * progress and lifecycle callbacks, and starts playback a second later. Progress reports fill the
 * two time labels and a 0–100 seek bar and record the duration; releasing the bar seeks to the
 * same fraction of that duration. The play button, resume and pause call into the player and then
 * changeUI, which picks the icon from the player's state. Every public control does nothing until
 * a player is bound.
 */
package com.zc.shortvideo.helper.gsyvideo;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.zc.shortvideo.helper.R;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;

/**
 * 自定义底部的单个视频播放控制器：播放/暂停、进度条和时间
 */
public class GSYHorizontalVideoController extends FrameLayout implements View.OnClickListener {
    private String TAG = GSYHorizontalVideoController.class.getSimpleName();

    /**
     * Null until setGsyVideoView; every method checks it before touching the player.
     */
    private CustomGSYVideoView gsyVideoView;

    private ImageView iv_play;

    private SeekBar seekBar;
    private TextView tv_time_left;
    private TextView tv_time_right;

    /**
     * The clip's duration in ms, known from the first progress report.
     */
    private int duration;

    public GSYHorizontalVideoController(Context context) {
        super(context);
        init(context);
    }

    public GSYHorizontalVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYHorizontalVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Binds the player, sets the video up and starts it after a short delay, like the multi-video
     * controller does.
     */
    public void setGsyVideoView(final CustomGSYVideoView gsyVideoView, String videoUrl) {
        DLog.d(TAG, "setGsyVideoView: " + videoUrl);
        this.gsyVideoView = gsyVideoView;

        // The second argument turns on caching while playing; the title is left empty.
        gsyVideoView.setUp(videoUrl, true, "");
        // Gestures are off in normal and full-screen mode, so drags on the picture do not act on
        // playback.
        gsyVideoView.setIsTouchWiget(false);
        gsyVideoView.setIsTouchWigetFull(false);
        gsyVideoView.setLooping(false);

        // 视频进度监听
        gsyVideoView.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // Cached because the seek bar listener needs it; until the first report it is 0,
                // so an early seek goes to position 0.
                GSYHorizontalVideoController.this.duration = duration;
                tv_time_left.setText(DateUtils.parseVideoTime(currentPosition));
                tv_time_right.setText(DateUtils.parseVideoTime(duration));
                // progress is a percentage, so the bar's range is fixed at 100 and a release maps
                // straight back to a fraction of the duration.
                seekBar.setMax(100);
                seekBar.setProgress(progress);
            }
        });

        gsyVideoView.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d(TAG, "onPrepared");
                // Preparation has finished and the state has moved on, so the icon is refreshed.
                changeUI();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                DLog.d(TAG, "onAutoComplete");
                // Pins the left time and the bar to the end, then resets the player; after the
                // reset the state is not paused, so the next press of play goes through
                // startPlayLogic and starts from the beginning.
                tv_time_left.setText(DateUtils.parseVideoTime(duration));
                seekBar.setMax(100);
                seekBar.setProgress(100);
                gsyVideoView.onVideoReset();
                changeUI();
            }
        });

        // Resets before the delayed start so the player begins from its initial state.
        gsyVideoView.onVideoReset();

        // 延时播放
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the calling thread's handler after 1000 ms; changeUI treats preparing
                // like playing, so the pause icon shows at once.
                gsyVideoView.startPlayLogic();
                changeUI();
            }
        }, 1000);
    }

    public void init(Context context) {
        // Inflates getLayoutId() into this FrameLayout itself; the view ids looked up below must
        // exist in that layout.
        inflate(context, getLayoutId(), this);

        iv_play = findViewById(R.id.iv_play);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar's percentage back to milliseconds: with a 60,000 ms clip and the
                // thumb at 25 the seek goes to 15,000. Multiplying before dividing keeps integer
                // precision.
                int position = duration * seekBar.getProgress() / 100;
                DLog.d(TAG, "progress= " + seekBar.getProgress() + ",position=" + position);
                seekTo(position);
            }
        });

        tv_time_left = findViewById(R.id.tv_time_left);
        tv_time_right = findViewById(R.id.tv_time_right);

        iv_play.setOnClickListener(this);

        // Runs from the constructors before any player is bound, so it returns at once and the
        // layout's own icon shows.
        changeUI();
    }

    /**
     * Pause icon while playing or preparing, play icon in every other state.
     */
    private void changeUI() {
        if (gsyVideoView == null) {
            return;
        }
        if (gsyVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING
                || gsyVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PREPAREING) {
            iv_play.setImageResource(R.drawable.ic_pause_white_small);
        } else {
            iv_play.setImageResource(R.drawable.ic_play_white_small);
        }
    }

    /** 恢复播放 */
    public void resume() {
        if (gsyVideoView == null) {
            return;
        }
        // Resuming from pause keeps the position; any other state starts from the beginning.
        if (gsyVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
            gsyVideoView.onVideoResume();
        } else {
            gsyVideoView.startPlayLogic();
        }
        changeUI();
    }

    /** 暂停播放 */
    public void pause() {
        if (gsyVideoView == null) {
            return;
        }
        gsyVideoView.onVideoPause();
        changeUI();
    }

    /** 是否暂停播放 */
    public boolean isPause() {
        // Both state queries answer false while no player is bound.
        return gsyVideoView != null && gsyVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE;
    }

    /** 是否正在播放 */
    public boolean isPlaying() {
        return gsyVideoView != null && gsyVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    /** seek to */
    public void seekTo(int position) {
        if (gsyVideoView == null) {
            return;
        }
        // position is in milliseconds, the unit of the progress callback's currentPosition.
        gsyVideoView.seekTo(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            if (gsyVideoView == null) {
                return;
            }
            // Only the playing state pauses; preparing, paused or idle all go to resume(), which
            // continues a pause and restarts anything else.
            if (gsyVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                pause();
            } else {
                resume();
            }
        }
    }

    /**
     * init reads the layout through this method, so a subclass can supply another layout that
     * keeps the same view ids.
     */
    public int getLayoutId() {
        return R.layout.layout_horizontal_video_controller;
    }
}
