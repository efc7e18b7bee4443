/*
 * Plays two MultiGSYVideoPlayer views together from one shared set of controls: a play button, a
 * seek bar and two time labels. init inflates the controls, and setGsyVideoView must then be
 * called to store both players and the length maxDuration. It attaches a progress listener to the
 * first player only, so that player's clock drives the labels and bar, and it hooks both players'
 * prepare and completion callbacks. Play, pause, resume and seek are each applied to the first
 * player and then the second. The play icon follows the first player's state alone. Before
 * setGsyVideoView has run, the public methods return early or report false.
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
 * 自定义底部的多个视频，同时播放的控制器
 */
public class GSYMultiHorizontalVideoController extends FrameLayout implements View.OnClickListener {
    private String TAG = GSYMultiHorizontalVideoController.class.getSimpleName();
    private Context mContext;

    private MultiGSYVideoPlayer gsyVideoView1;
    private MultiGSYVideoPlayer gsyVideoView2;

    private ImageView iv_play;

    private SeekBar seekBar;
    private TextView tv_time_left;
    private TextView tv_time_right;

    /**
     * Playback length in the same unit as the players' currentPosition. It is the 100 end of the
     * seek bar, and both players are cut off once the first one reaches it, even if the clips are
     * longer.
     */
    private int maxDuration;

    public GSYMultiHorizontalVideoController(Context context) {
        super(context);
        init(context);
    }

    public GSYMultiHorizontalVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYMultiHorizontalVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both players are reset at once and started only one second later, so any earlier playback
     * stops before the new start. The Handler is built without a Looper argument, so this must run
     * on a thread that has one, such as the main thread.
     */
    public void setGsyVideoView(final MultiGSYVideoPlayer gsyVideoView1, final MultiGSYVideoPlayer gsyVideoView2
            , String videoUrl1, String videoUrl2, final int maxDuration) {
        DLog.d(TAG, "setGsyVideoView: " + videoUrl1);
        this.maxDuration = maxDuration;
        this.gsyVideoView1 = gsyVideoView1;
        this.gsyVideoView2 = gsyVideoView2;

        tv_time_right.setText(DateUtils.parseVideoTime(maxDuration));

        // 视频进度监听
        gsyVideoView1.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            // Only the first player reports progress, so the shared labels and bar follow its
            // position, and the second player's position is never read.
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                DLog.d(TAG, "onProgress: progress=" + progress + "|currentPosition=" + currentPosition + "|duration=" + duration);
                tv_time_left.setText(DateUtils.parseVideoTime(currentPosition));

                // Reaching maxDuration resets both players together, which is how clips longer
                // than maxDuration are cut short.
                if (currentPosition >= maxDuration) {
                    seekBar.setMax(100);
                    seekBar.setProgress(100);

                    gsyVideoView1.onVideoReset();
                    gsyVideoView2.onVideoReset();
                } else {
                    seekBar.setMax(100);
                    // The bar uses a 0 to 100 scale. With maxDuration 8000 and currentPosition
                    // 2000, progress is 2000*100/8000 = 25. Multiplying before dividing matters,
                    // because 2000/8000 in integers is 0.
                    seekBar.setProgress(currentPosition * 100 / maxDuration);
                }
            }
        });

        // Both players get the same completion handling. Whichever finishes first pins the bar at
        // 100, shows maxDuration on the left label and resets both players. changeUI then picks
        // the icon from the first player's state after the reset.
        gsyVideoView1.setVideoAllCallBack(new GSYSampleCallBack() {
            // The pause icon is shown as soon as either player is prepared, without waiting for
            // the first player to report the playing state.
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d(TAG, "onPrepared");
                iv_play.setImageResource(R.drawable.ic_pause_white_small);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                DLog.d(TAG, "onAutoComplete");
                tv_time_left.setText(DateUtils.parseVideoTime(maxDuration));
                seekBar.setMax(100);
                seekBar.setProgress(100);

                gsyVideoView1.onVideoReset();
                gsyVideoView2.onVideoReset();

                changeUI();
            }
        });

        gsyVideoView2.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d(TAG, "onPrepared");
                iv_play.setImageResource(R.drawable.ic_pause_white_small);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                DLog.d(TAG, "onAutoComplete");
                tv_time_left.setText(DateUtils.parseVideoTime(maxDuration));
                seekBar.setMax(100);
                seekBar.setProgress(100);

                gsyVideoView1.onVideoReset();
                gsyVideoView2.onVideoReset();

                changeUI();
            }
        });

        // Resetting before the delayed start makes both players begin from the same state. Both
        // startPlayLogic calls then run back to back in one Runnable.
        gsyVideoView1.onVideoReset();
        gsyVideoView2.onVideoReset();

        // 延时播放
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 开始播放
                gsyVideoView1.startPlayLogic();
                gsyVideoView2.startPlayLogic();
            }
        }, 1000);
    }

    /**
     * Called from every constructor. The layout from getLayoutId must contain iv_play, seekBar,
     * tv_time_left and tv_time_right. The closing changeUI returns early here because no players
     * are set yet.
     */
    public void init(Context context) {
        this.mContext = context;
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

            // A seek happens only when the finger is lifted, not on every move. The 0 to 100 value
            // maps back to a position: with maxDuration 8000 and progress 25, position is
            // 8000*25/100 = 2000, and seekTo sends it to both players.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                int position = maxDuration * progress / 100;
                DLog.d(TAG, "progress= " + progress + ",position=" + position);

                seekTo(position);
            }
        });


        tv_time_left = findViewById(R.id.tv_time_left);
        tv_time_right = findViewById(R.id.tv_time_right);

        iv_play.setOnClickListener(this);

        changeUI();
    }

    /**
     * The icon reflects only the first player: the pause icon while it plays, the play icon in
     * every other state.
     */
    private void changeUI() {
        if (gsyVideoView1 == null) {
            return;
        }
        if (gsyVideoView2 == null) {
            return;
        }
        if (gsyVideoView1.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
            iv_play.setImageResource(R.drawable.ic_pause_white_small);
        } else {
            iv_play.setImageResource(R.drawable.ic_play_white_small);
        }
    }

    /** 恢复播放 */
    public void resume() {
        // A paused pair resumes in place. Any other state, such as after a reset, restarts both
        // through startPlayLogic, and the branch is chosen from the first player's state.
        if (gsyVideoView1 == null) {
            return;
        }
        if (gsyVideoView2 == null) {
            return;
        }
        if (gsyVideoView1.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
            gsyVideoView1.onVideoResume();
            gsyVideoView2.onVideoResume();
        } else {
            gsyVideoView1.startPlayLogic();
            gsyVideoView2.startPlayLogic();
        }
        changeUI();
    }

    /** 暂停播放 */
    public void pause() {
        if (gsyVideoView1 == null) {
            return;
        }
        if (gsyVideoView2 == null) {
            return;
        }
        gsyVideoView1.onVideoPause();
        gsyVideoView2.onVideoPause();
        changeUI();
    }

    /** 是否暂停播放 */
    public boolean isPause() {
        if (gsyVideoView1 == null) {
            return false;
        }
        if (gsyVideoView2 == null) {
            return false;
        }
        // Like isPlaying, this reads the first player only; the second player's state is not
        // checked.
        return gsyVideoView1.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE;
    }

    /** 是否正在播放 */
    public boolean isPlaying() {
        if (gsyVideoView1 == null) {
            return false;
        }
        if (gsyVideoView2 == null) {
            return false;
        }
        return gsyVideoView1.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    /** seek to */
    public void seekTo(int position) {
        if (gsyVideoView1 == null) {
            return;
        }
        if (gsyVideoView2 == null) {
            return;
        }
        // The same position goes to both players to keep them aligned. It is in the players' own
        // unit, the one currentPosition uses, not the seek bar's 0 to 100 scale.
        gsyVideoView1.seekTo(position);
        gsyVideoView2.seekTo(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            if (gsyVideoView1 == null) {
                return;
            }
            if (gsyVideoView2 == null) {
                return;
            }
            // Toggles from the first player's state. Playing goes to pause; every other state goes
            // through resume, which restarts the pair after a reset.
            if (gsyVideoView1.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                pause();
            } else {
                resume();
            }
        }
    }

    /**
     * Called from init during construction, so an override runs before any subclass fields are
     * set.
     */
    public int getLayoutId() {
        return R.layout.layout_horizontal_video_controller;
    }
}
