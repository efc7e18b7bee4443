/*
 * A FrameLayout overlay inflates a play button, a seek bar and two time labels, and drives an
 * LSOEditPlayer that is attached later through setVideoView. Every player-facing method returns
 * early until that player is set. The play and pause paths end in changeUI, so the button icon
 * follows isPlaying. The host pushes duration, current time and bar position in through the
 * setters and seekTo(int). Tapping the button either pauses a playing player, or notifies the
 * PlayClickListener and then starts playback.
 */
package com.zc.shortvideo.helper.ae;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansosdk.videoeditor.LSOEditPlayer;
import com.zc.shortvideo.helper.R;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;

/**
 * 视频播放控制器，包括播放暂停、显示播放时间和进度等操作
 *
 */
public class ConcatCompositionViewController extends FrameLayout implements View.OnClickListener {
    private String TAG = "AeVideoPlayerController";
    private ImageView iv_play;
    private Context mContext;
    private SeekBar seekBar;
    private TextView tv_time_left, tv_time_right;
    private LSOEditPlayer compositionView;
    private PlayClickListener playClickListener; // 播放点击监听

    public ConcatCompositionViewController(Context context) {
        super(context);
        init(context);
    }

    public ConcatCompositionViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConcatCompositionViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this. The closing changeUI returns at once, because
     * compositionView is still null at construction, so the icon stays as the layout defines it
     * until play or pause runs.
     */
    public void init(Context context) {
        this.mContext = context;
        View.inflate(context, getLayoutId(), this);
        iv_play = findViewById(R.id.iv_play);
        seekBar = findViewById(R.id.seekBar);
        // Progress is on a 0–100 scale, so callers of seekTo(int) pass a percentage.
        seekBar.setMax(100);
        // The bar is disabled, so the user cannot drag it and it only moves through seekTo(int).
        seekBar.setEnabled(false);
        tv_time_left = findViewById(R.id.tv_time_left);
        tv_time_right = findViewById(R.id.tv_time_right);
        iv_play.setOnClickListener(this);
        changeUI();
    }

    public void setVideoView(LSOEditPlayer videoView) {
        this.compositionView = videoView;
    }

    /**
     * 总的播放时长
     *
     * @param position
     */
    public void setTotalDurationMs(long position) {
        // Milliseconds are divided by 1000 before formatting, and integer division drops the
        // remainder: 65999 ms becomes 65 seconds.
        tv_time_right.setText(DateUtils.parseVideoTime(position / 1000));
    }

    /**
     * 当前播放的时间
     *
     * @param position
     */
    public void setCurrentDurationMs(long position)
    {
        tv_time_left.setText(DateUtils.parseVideoTime(position / 1000));
    }


    /**
     * 更改进度条的位置
     *
     * @param progress
     */
    public void seekTo(int progress) {
        // This int overload only moves the bar. The long overload seeks the player, so an int
        // argument never reaches the player.
        seekBar.setProgress(progress);
    }

    public void changeUI() {
        if (compositionView == null) {
            return;
        }
        if (compositionView.isPlaying()) {
            iv_play.setImageResource(R.drawable.ic_pause_white_small);
        } else {
            iv_play.setImageResource(R.drawable.ic_play_white_small);
        }
    }

    public void play() {
        if (compositionView == null) {
            return;
        }
        // The guard means a second call while already playing only refreshes the icon.
        if (!compositionView.isPlaying()) {
            compositionView.startPreview(false);
        }
        changeUI();
    }

    /**
     * Nothing on the player is called here; only the icon is refreshed.
     */
    public void resume() {
        DLog.d(TAG, "resume");
        if (compositionView == null) {
            return;
        }
        changeUI();
    }

    public void pause() {
        DLog.d(TAG, "pause");
        if (compositionView == null) {
            return;
        }
        if (compositionView.isPlaying()) {
            compositionView.pause();
        }
        changeUI();
    }

    public void release() {
        DLog.d(TAG, "release");
        if (compositionView == null) {
            return;
        }
        compositionView.onDestroy();
        compositionView.cancel();
    }

    /**
     * The value goes straight to seekToTimeUs, so it is in microseconds, unlike the millisecond
     * time setters.
     */
    public void seekTo(long pos) {
        if (compositionView == null) {
            return;
        }
        compositionView.seekToTimeUs(pos);
    }

    public int getLayoutId() {
        return R.layout.layout_composition_view_controller;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            if (compositionView == null) {
                return;
            }
            if (compositionView.isPlaying()) {
                pause();
            } else {
                // The listener runs before play, so it acts ahead of startPreview.
                if (playClickListener != null) {
                    playClickListener.onPlayClick();
                }
                resume();
                play();
            }
        }
    }

    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    public interface PlayClickListener {
        void onPlayClick();
    }


}
