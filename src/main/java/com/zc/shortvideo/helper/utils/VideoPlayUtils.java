/*
 * Drives a VideoView from a play/pause ImageView whose selected state stands for running playback,
 * with an optional cover ImageView shown while the video is idle. setResource loads a path and
 * installs a completion handler that either restarts playback or puts the controls back in their
 * idle state. play, pause and release act on the VideoView and keep the button in step.
 * setVideoImage fills the cover with a frame taken from the current path.
 */
package com.zc.shortvideo.helper.utils;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

public class VideoPlayUtils {
    private VideoView videoView;
    private ImageView img_video;
    private ImageView img_play;
    private String video_url;
    private MediaMetadataRetriever retriever;

    /**
     * Without a cover view, img_video stays null and every cover update is skipped.
     */
    public VideoPlayUtils(VideoView videoView, ImageView img_play) {
        this.videoView = videoView;
        this.img_play = img_play;
        initVideoView();
    }

    public VideoPlayUtils(VideoView videoView, ImageView img_play, ImageView img_video) {
        this.videoView = videoView;
        this.img_play = img_play;
        this.img_video = img_video;
        initVideoView();
    }

    private void initVideoView() {
        // A selected button means playing, so a click pauses and deselects it; otherwise the click
        // starts playback and selects it. The cover is hidden on every click.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_video != null)
                    img_video.setVisibility(View.GONE);
                if (img_play.isSelected()) {
                    img_play.setSelected(false);
                    videoView.pause();
                } else {
                    img_play.setSelected(true);
                    videoView.start();
                }
            }
        });

    }

    public void setResource(String video_url) {
        // Deselects the button before loading so it shows the paused state; this overload always
        // loops.
        if (img_play != null)
            img_play.setSelected(false);
        setResource(video_url, true);
    }

    public void setResource(String video_url, final boolean isLoope) {
        this.video_url = video_url;
        // The cover is shown again for each new source until the user clicks play.
        if (img_video != null)
            img_video.setVisibility(View.VISIBLE);

        // With no VideoView the path is still stored for setVideoImage, but nothing is loaded.
        if (videoView == null)
            return;
        videoView.setVideoPath(video_url);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    // Looping restarts through play(), which also selects the button again;
                    // otherwise the button and cover return to their idle state.
                    if (isLoope) {
                        play();
                    } else {
                        img_play.setSelected(false);
                        if (img_video != null)
                            img_video.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void play() {
        if (videoView != null) {
            videoView.start();
            img_play.setSelected(true);
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            img_play.setSelected(false);
        }
    }

    public void release() {
        if (videoView != null) {
            // Stops playback but leaves the button state and listeners as they are.
            videoView.stopPlayback();
        }
    }

    public void startWithResource(String video_url) {
        // Loads and then starts at once, skipping the deselect done by setResource(String); play()
        // selects the button anyway.
        setResource(video_url, true);
        play();
    }

    public void startWithResource(String video_url, boolean isLoope) {
        setResource(video_url, isLoope);
        play();
    }

    public void setVideoImage() {
        if (!TextUtils.isEmpty(video_url)) {
            if (img_video != null) {
                // One retriever is created and reused; setDataSource points it at the current path
                // on each call.
                if (retriever == null)
                    retriever = new MediaMetadataRetriever();
                retriever.setDataSource(video_url);
                // Takes the sync frame at or before 1000 microseconds, so the cover comes from the
                // very start of the video.
                img_video.setImageBitmap(retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC));
            }
        }
    }


}
