/*
 * Plays a list of local clips one after another as a single sequence, with a play button, a
 * display-only seek bar and labels for elapsed and total time. addVideo reads each clip's length
 * into videoPathList and builds a matching TogetherGSYVideoPlayer at the same index of
 * videoPlayerList. The two lists are changed together everywhere, so index i in one matches index
 * i in the other. Only the player at currentIndex sits in videoContainer; when it completes,
 * playNextVideo swaps in the next, and after the last clip it shows the first player with
 * currentIndex -1. Every add, move or remove restarts from the first clip through reStartVideo, so
 * setVideoContainer must be called before any of them.
 */
package com.zc.shortvideo.helper.gsyvideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoTogetherActivity;
import com.zc.shortvideo.helper.model.MediaData;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义底部的多个视频，一个接着一个的播放的控制器
 */
public class GSYTogetherHorizontalVideoController extends FrameLayout implements View.OnClickListener {
    private String TAG = GSYTogetherHorizontalVideoController.class.getSimpleName();
    private Context mContext;

    private ImageView iv_play;
    private SeekBar seekBar;
    private TextView tv_time_left;
    private TextView tv_time_right;

    /**
     * Host for the active player. It is supplied by setVideoContainer, not found in this
     * controller's layout, and reStartVideo and playNextVideo keep at most one player in it.
     */
    private RelativeLayout videoContainer;

    private VideoTogetherActivity videoTogetherActivity;

    /**
     * Parallel to videoPathList: the player at index i plays the clip at index i.
     */
    private List<TogetherGSYVideoPlayer> videoPlayerList = new ArrayList<>();
    /**
     * Index of the running clip, or -1 when there are no clips or the sequence has ended.
     * getCurrentPlayer returns null while it is -1.
     */
    private int currentIndex = -1;
    /**
     * Sum of all clip durations in milliseconds, as read from file metadata. It is the seek bar's
     * maximum.
     */
    private int maxDuration;
    /**
     * Elapsed time across the whole sequence: the durations of the clips before currentIndex plus
     * the position in the current clip.
     */
    private int playDuration;
    /**
     * Drives the icon in changeUI. It is set by hand at each start, end and click rather than read
     * from a player, so resume and pause alone do not change it.
     */
    private boolean playing;
    private List<MediaData> videoPathList = new ArrayList<>();
    private int nextPlayerId;

    public GSYTogetherHorizontalVideoController(Context context) {
        super(context);
        init(context);
    }

    public GSYTogetherHorizontalVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYTogetherHorizontalVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        inflate(context, getLayoutId(), this);

        iv_play = findViewById(R.id.iv_play);

        seekBar = findViewById(R.id.seekBar);
        // The bar is disabled, so it only displays progress across the sequence and never seeks.
        seekBar.setEnabled(false);

        tv_time_left = findViewById(R.id.tv_time_left);
        tv_time_right = findViewById(R.id.tv_time_right);


        iv_play.setOnClickListener(this);

        changeUI();
    }

    public void setVideoContainer(VideoTogetherActivity activity, RelativeLayout videoContainer) {
        this.videoContainer = videoContainer;
        this.videoTogetherActivity = activity;
    }

    public List<MediaData> getVideoPathList() {
        return videoPathList;
    }

    /**
     * Appends one clip. Its duration is read first, and then a new player is built at the same
     * index, given callbacks and a cover image, and the whole sequence restarts.
     */
    public void addVideo(String videoPath) {
        DLog.d(TAG, "addVideo: " + videoPath);


        // 读取本地视频时长
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The duration comes from the file's metadata in milliseconds. If the path cannot be read,
        // setDataSource throws; if the file has no duration entry, parseInt throws. In either case
        // nothing is added to either list.
        mmr.setDataSource(videoPath);
        String temp = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int duration = Integer.parseInt(temp);

        MediaData mediaData = new MediaData();
        mediaData.path = videoPath;
        mediaData.duration = duration;
        videoPathList.add(mediaData);

        // The total only grows here; after a removal, resetMaxTime recomputes it from the list.
        maxDuration += duration;

        updateMaxTimeUI();
        updateTimeUI();

        final TogetherGSYVideoPlayer multiGSYVideoPlayer = new TogetherGSYVideoPlayer(mContext);
        // Tag plus position form the key MultiGSYVideoPlayer-style players use to find their own
        // manager, so each clip gets a distinct one. The values come from a counter that only
        // grows, and they are not changed by the swaps below.
        multiGSYVideoPlayer.setPlayTag(TAG + nextPlayerId);
        multiGSYVideoPlayer.setPlayPosition(nextPlayerId++);
        videoPlayerList.add(multiGSYVideoPlayer);

        multiGSYVideoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                DLog.d(TAG, "onProgress: progress=" + progress + "|currentPosition=" + currentPosition + "|duration=" + duration);
                // The elapsed total is rebuilt on every report from currentIndex, not from this
                // player's own place in the list. Example: clips of 3000 and 5000 ms, currentIndex
                // 1 and currentPosition 1200 give 3000 + 1200 = 4200.
                playDuration = 0;
                for (int i = 0; i < currentIndex; i++) {
                    playDuration += videoPathList.get(i).duration;
                }
                playDuration += currentPosition;

                updateTimeUI();
            }
        });

        multiGSYVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d(TAG, "onPrepared");
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                DLog.d(TAG, "onAutoComplete");
                // The finished player is reset before the handover, so it starts fresh the next
                // time it is shown.
                multiGSYVideoPlayer.onVideoReset();
                playNextVideo();
            }
        });

        // 设置播放URL
        multiGSYVideoPlayer.setUp(videoPath, true, "");

        // 设置封面
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads an image from the local video path as the cover. centerCrop crops the loaded
        // bitmap, while the view itself scales with FIT_CENTER.
        Glide.with(mContext).load(videoPath).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
        multiGSYVideoPlayer.setThumbImageView(imageView);

        // Adding any clip restarts playback from the first clip, not from the one just added.
        reStartVideo();
    }

    /**
     * Detaches and releases the player at this index and takes it off the container. Callers must
     * remove the matching videoPathList entry first, because resetMaxTime sums that list.
     */
    private void removeVideo(int position) {
        final TogetherGSYVideoPlayer player = videoPlayerList.get(position);
        // The callbacks are cleared before release, so this player can no longer call
        // playNextVideo or overwrite playDuration.
        player.setVideoAllCallBack(null);
        player.setGSYVideoProgressListener(null);
        player.releaseVideos();
        videoContainer.removeView(player);
        videoPlayerList.remove(position);
        resetMaxTime();
    }


    /**
     * First pins playDuration to the end of the finished clip. With clips of 3000 and 5000 ms and
     * currentIndex 0, it becomes 3000, so the label does not lag behind the last progress report.
     * It then advances to the next clip or ends the sequence.
     */
    private void playNextVideo() {
        int temp = 0;
        for (int i = 0; i < currentIndex; i++) {
            temp += videoPathList.get(i).duration;
        }
        temp += videoPathList.get(currentIndex).duration;
        playDuration = temp;
        updateTimeUI();

        // While clips remain, the next player replaces the current one in the container and
        // starts.
        if (currentIndex < videoPathList.size() - 1) {
            currentIndex += 1;
            videoContainer.removeAllViews();
            RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoPlayerList.get(currentIndex), zoomParams);
            videoPlayerList.get(currentIndex).startPlayLogic();
        } else {
            // After the last clip, the first player is shown but not started, and currentIndex -1
            // tells onClick to restart from the beginning.
            playing = false;
            currentIndex = -1;

            playDuration = 0;
            updateTimeUI();

            videoContainer.removeAllViews();
            RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoPlayerList.get(0), zoomParams);
        }

        changeUI();
    }


    /**
     * Resets every player, not only the current one, because after a move or removal the old
     * current player may sit at another index. With clips present it shows and starts the first
     * clip. With none, it zeroes both times and leaves the container as it is.
     */
    private void reStartVideo() {

        if (videoPlayerList.size() > 0) {
            for (TogetherGSYVideoPlayer player : videoPlayerList) {
                player.onVideoReset();
            }

            playDuration = 0;
            updateMaxTimeUI();
            updateTimeUI();

            currentIndex = 0;
            videoContainer.removeAllViews();
            RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoPlayerList.get(0), zoomParams);
            videoPlayerList.get(0).startPlayLogic();

            playing = true;
            changeUI();
        } else {
            playDuration = 0;
            maxDuration = 0;
            updateMaxTimeUI();
            updateTimeUI();

            currentIndex = -1;
            playing = false;
            changeUI();
        }
    }

    private void updateMaxTimeUI() {
        tv_time_right.setText(DateUtils.parseVideoTime(maxDuration));
    }

    private void resetMaxTime() {
        maxDuration = 0;
        for (MediaData mediaData : videoPathList) {
            maxDuration += mediaData.duration;
        }

        updateMaxTimeUI();
    }

    /**
     * The bar works in milliseconds, with the total as its maximum.
     */
    private void updateTimeUI() {
        tv_time_left.setText(DateUtils.parseVideoTime(playDuration));
        // setMax runs before setProgress so the new progress is not clamped against an older,
        // smaller maximum.
        seekBar.setMax(maxDuration);
        seekBar.setProgress(playDuration);
    }

    private TogetherGSYVideoPlayer getCurrentPlayer() {
        if (currentIndex < 0) {
            return null;
        }
        return videoPlayerList.get(currentIndex);
    }

    private void changeUI() {
        if (playing) {
            iv_play.setImageResource(R.drawable.ic_pause_white_small);
        } else {
            iv_play.setImageResource(R.drawable.ic_play_white_small);
        }

    }

    /**
     * Acts only on the player at currentIndex and leaves playing unchanged; onClick sets that flag
     * after calling this.
     */
    public void resume() {
        if (getCurrentPlayer() == null) {
            return;
        }
        if (getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
            getCurrentPlayer().onVideoResume();
        } else {
            getCurrentPlayer().startPlayLogic();
        }
        changeUI();
    }

    public void pause() {
        if (getCurrentPlayer() == null) {
            return;
        }
        getCurrentPlayer().onVideoPause();
        changeUI();
    }

    public boolean isPause() {
        if (getCurrentPlayer() == null) {
            return false;
        }
        return getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE;
    }

    public boolean isPlaying() {
        if (getCurrentPlayer() == null) {
            return false;
        }
        return getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    public void seekTo(int position) {
        if (getCurrentPlayer() == null) {
            return;
        }
        getCurrentPlayer().seekTo(position);
    }

    /**
     * Restarts the sequence after it has ended. Otherwise it toggles the current player from its
     * own state and then updates the playing flag, so changeUI shows the matching icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {

            // 播放结束后重新从头播放
            if (currentIndex == -1 && videoPathList.size() > 0) {
                reStartVideo();
                return;
            }

            if (getCurrentPlayer() == null) {
                return;
            }
            // The state is read before pause or resume runs, so the branch reflects the state
            // before the click.
            if (getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                pause();

                playing = false;
                changeUI();
            } else {
                resume();

                playing = true;
                changeUI();
            }
        }
    }


    /**
     * Swaps the clip with its left neighbour in both lists. For position 2, entries 1 and 2 trade
     * places, and the adapter's selection follows the clip to index 1 before playback restarts.
     * Position 0 does nothing.
     */
    public void moveLeft(int position) {
        if (position > 0) {
            Collections.swap(videoPathList, position - 1, position);
            Collections.swap(videoPlayerList, position - 1, position);

            videoTogetherActivity.getVideoAdapter().setCurrentPosition(position - 1);
            videoTogetherActivity.getVideoAdapter().notifyDataSetChanged();
            reStartVideo();
        }
    }

    /**
     * Mirror of moveLeft: position 1 swaps entries 1 and 2 and selects index 2. The last position
     * does nothing.
     */
    public void moveRight(int position) {
        if (position < videoPathList.size() - 1) {
            Collections.swap(videoPathList, position, position + 1);
            Collections.swap(videoPlayerList, position, position + 1);

            videoTogetherActivity.getVideoAdapter().setCurrentPosition(position + 1);
            videoTogetherActivity.getVideoAdapter().notifyDataSetChanged();
            reStartVideo();
        }
    }

    /**
     * The path entry is removed before removeVideo, so resetMaxTime sums only the clips that
     * remain.
     */
    public void remove(int position) {
        videoPathList.remove(position);
        removeVideo(position);

        // The selection moves to the previous clip, or stays at 0 when the first clip is removed.
        int newPosition = position > 0 ? position - 1 : position;
        videoTogetherActivity.getVideoAdapter().setCurrentPosition(newPosition);
        videoTogetherActivity.getVideoAdapter().notifyDataSetChanged();
        reStartVideo();
    }

    public int getLayoutId() {
        return R.layout.layout_horizontal_video_controller;
    }
}
