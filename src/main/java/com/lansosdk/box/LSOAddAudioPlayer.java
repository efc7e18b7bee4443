/*
 * Plays a video with MediaPlayer onto this view's surface texture and keeps added LSOAudio tracks
 * in step with it. Tracks are loaded by tasks on AsyncExecutor after playback is paused; each
 * texture update goes through PositionSyncListener, and updatePlayPosition moves every track to
 * the new time and posts progress. start(), pause() and seekToTimeUs() act on the player and every
 * track together. Export mixes on its own thread with AudioMixTask, and progress and completion
 * are posted to the view's handler.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LSOAddAudioPlayer extends LSOFrameLayout {

    int playerWidth;
    int playerHeight;

    MediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture;

    ThumbnailGenerator thumbnailGenerator = null;
    boolean canResume = true;

    List<LSOAudio> audioList = new ArrayList<>();

    Thread exportThread;
    long durationUs = 1000;

    String exportPath;
    String sourcePath;

    private MediaInfo2 mediaInfo;
    long currentTimeUs;

    LSOAudio currentAudio;

    float volume = 1.0f;

    Runnable progressRunnable = new PlayProgressNotifier(this);

    AtomicBoolean exportFinished = new AtomicBoolean(false);
    OnErrorListener errorListener = null;

    Runnable exportProgressRunnable = new ExportProgressTask(this);

    OnPlayProgressListener playProgressListener = null;
    OnPlayCompletedListener playCompletedListener = null;
    OnLanSongSDKExportProgressListener exportProgressListener;
    OnLanSongSDKExportCompletedListener exportCompletedListener;
    Context context;

    public LSOAddAudioPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public LSOAddAudioPlayer(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public LSOAddAudioPlayer(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
    }

    @Override
    protected void sendOnCreateListener() {
        // The player gets a Surface only when both the player and the view's surface texture
        // exist; the texture is remembered so a resume can detect a new one.
        if (mediaPlayer != null) {
            if (getSurfaceTexture() != null) {
                surfaceTexture = getSurfaceTexture();
                mediaPlayer.setSurface(new Surface(getSurfaceTexture()));
            }
        }
        super.sendOnCreateListener();
    }

    OnAddAudioCompletedListener addAudioCompletedListener;

    public void addAudio(String audioPath, OnAddAudioCompletedListener listener) {

        // A track is refused only when more than three are already held and a listener is given to
        // report it.
        if (audioList.size() > 3 && listener != null) {
            LSOLog.e("add audio error. max size is 3");
            listener.onSuccess(null, false);
            return;
        }

        // Playback is paused before loading; the newest listener replaces any earlier one, and the
        // task reports through addAudioCompletedListener.
        pause();
        this.addAudioCompletedListener = listener;
        AudioLoadTask task = new AudioLoadTask(this, audioPath);
        AsyncExecutor.getInstance().execute(task);
    }

    public void addAudio(String audioPath, long startUs, long endUs, OnAddAudioCompletedListener listener) {

        if (audioList.size() > 3 && listener != null) {
            LSOLog.e("add audio error. max size is 3");
            listener.onSuccess(null, false);
            return;
        }

        pause();
        this.addAudioCompletedListener = listener;
        // The cut range startUs to endUs is handed to CutAudioLoadTask along with the path.
        CutAudioLoadTask task = new CutAudioLoadTask(this, audioPath, startUs, endUs);
        AsyncExecutor.getInstance().execute(task);
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getDurationUs() {

        return durationUs;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void onCreateAsync(String videoPath, OnCreateListener listener) {
        sourcePath = videoPath;
        mediaInfo = new MediaInfo2(videoPath);
        // On a bad file or one without video the listener is still called, with mediaPlayer left
        // null, so start() later returns false.
        if (!mediaInfo.prepare() || !mediaInfo.hasVideo()) {
            LSOLog.e(getClass().getName() + " onCreate error input is " + mediaInfo);
            listener.onCreate();

            return;
        }

        this.setOnLanSongSDKTextureUpdateListener(new PositionSyncListener(this));
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setOnPreparedListener(new PreparedHandler(this, listener));
            // Preparation finishes asynchronously and PreparedHandler receives the create
            // listener; if setDataSource throws, mediaPlayer is null and the listener is not
            // called.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and every track, then empties the list.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        for (LSOAudio audio : audioList) {
            audio.release();
        }
        audioList.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResumeAsync(OnResumeListener listener) {
        super.onResumeAsync(listener);
        canResume = true;
    }

    @Override
    public boolean onTextureViewTouchEvent(MotionEvent event) {
        super.onTextureViewTouchEvent(event);
        return true;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        for (LSOAudio audio : audioList) {
            audio.pause();
        }

        // Listeners learn of the pause through a PausedStateNotifier posted to the view's handler,
        // not during this call.
        getHandler().post(new PausedStateNotifier(this));
    }

    public void removeAudio(LSOAudio audio) {
        pause();
        // Only a track held in the list is released and removed.
        if (audioList != null && audio != null && audioList.contains(audio)) {
            audio.release();
            audioList.remove(audio);
        }
    }

    public void seekToTimeUs(long timeUs) {
        pause();

        // currentTimeUs changes right away; MediaPlayer takes milliseconds, so 2500000 us seeks to
        // 2500 ms.
        currentTimeUs = timeUs;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) (timeUs / 1000));
        }
    }

    @Override
    public void sendOnResumeListener() {
        super.sendOnResumeListener();
        // When the view returns with a different surface texture, the old player is released and a
        // new one is prepared synchronously on the same source, attached, muted and started; a
        // failure reports error code 1200.
        if (this.surfaceTexture != null) {
            if (getSurfaceTexture() != this.surfaceTexture) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                LSOLog.d("AudioPlayer  resume surface changed.");

                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(sourcePath);
                    mediaPlayer.prepare();

                    this.surfaceTexture = getSurfaceTexture();
                    mediaPlayer.setSurface(new Surface(getSurfaceTexture()));
                    mediaPlayer.setVolume(0, 0);
                    mediaPlayer.start();

                } catch (IOException e) {
                    e.printStackTrace();
                    LSOLog.e("media player error. ", e);
                    if (errorListener != null) {
                        errorListener.onErrorCode(1200);
                    }
                }
            }
        }
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
        // The ErrorHandler is attached only if a player exists now, so set this after creation; a
        // player rebuilt on resume does not get it.
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(new ErrorHandler(this));
        }
    }

    public void setOnLanSongSDKExportCompletedListener(OnLanSongSDKExportCompletedListener exportCompletedListener) {
        this.exportCompletedListener = exportCompletedListener;
    }

    public void setOnLanSongSDKExportProgressListener(OnLanSongSDKExportProgressListener exportProgressListener) {
        this.exportProgressListener = exportProgressListener;
    }

    OnLanSongSDKStateChangedListener onStateChangedListener;

    public void setOnLanSongSDKStateChangedListener(OnLanSongSDKStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    public void setOnPlayCompletedListener(OnPlayCompletedListener listener) {

        // Both the listener and the CompletionHandler are set only if a player already exists, so
        // a call made earlier is dropped.
        if (mediaPlayer != null) {
            this.playCompletedListener = listener;
            mediaPlayer.setOnCompletionListener(new CompletionHandler(this));
        }
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        playProgressListener = listener;
    }

    public void setVolume(float volume) {
        // The field keeps the raw value, and only the copy passed to the current player is capped
        // at 1.0; start() passes the stored field.
        this.volume = volume;

        if (mediaPlayer != null) {
            if (volume > 1.0f) {
                volume = 1.0f;
            }
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean start() {
        super.start();

        // The video player starts before the tracks, and the playing state is posted to the
        // handler afterwards; without a player nothing starts and false is returned.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(this.volume, volume);
            mediaPlayer.start();

            for (LSOAudio audio : audioList) {
                audio.start();
            }
            getHandler().post(new PlayingStateNotifier(this));
            return true;
        }
        LSOLog.d("start error media player is null");
        return false;
    }

    public void startExport() {

        // Only one export runs at a time: AudioMixTask clears exportThread when it finishes.
        if (exportThread != null) {
            return;
        }
        // Playback is paused before the mix thread starts.
        pause();
        exportThread = new Thread(new AudioMixTask(this));
        exportThread.start();
    }

    int exportPercent = 0;

    public void startGetThumbnailAsync(final OnLanSongSDKThumbnailBitmapListener listener) {
        if (listener == null) {
            return;
        }

        // Only one thumbnail generator is ever made per player; any later request is answered with
        // onCompleted(false).
        if (thumbnailGenerator == null) {
            thumbnailGenerator = new ThumbnailGenerator(getHandler(), mediaInfo);
            thumbnailGenerator.setThumbnailListener(new ThumbnailCallbackWrapper(this, listener));
            thumbnailGenerator.start();
        } else {
            listener.onCompleted(false);
        }
    }

    int retryDelay;

    /**
     * Posts the load result as a SuccessNotifier to the player's handler.
     */
    static void notifyAudioAdded(LSOAddAudioPlayer player, LSOAudio audio, boolean success) {
        player.getHandler().post(new SuccessNotifier(player, audio, success));
    }

    // The first frame after the player starts muted pauses it; later frames play on.
    void onPlayerPaused() {
        canResume = false;
    }

    void updatePlayPosition(long timeUs) {
        // Stores the time, makes each track follow it, and posts progressRunnable.
        currentTimeUs = timeUs;
        for (LSOAudio audio : audioList) {
            audio.syncPlayback(timeUs);
        }
        getHandler().post(progressRunnable);
    }

    void prepareExport() {
        // Resets progress to 0 before an export.
        exportPercent = 0;
    }

    // The progress ticks every retryDelay ms until 99 % or until the export completes.
    void postExportProgress() {
        getHandler().postDelayed(exportProgressRunnable, retryDelay);
    }

    void onExportCompleted() {
        // Sets the finished flag and drops any queued progress tick before posting the completion
        // with exportPath.
        exportFinished.set(true);
        getHandler().removeCallbacks(exportProgressRunnable);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (exportCompletedListener != null) {
                    exportCompletedListener.onLanSongSDKExportCompleted(exportPath);
                }
            }
        });
    }

    void onThumbnailsCompleted() {
        LSOLog.d("AudioPlayer get thumbnail completed.");
    }
}
