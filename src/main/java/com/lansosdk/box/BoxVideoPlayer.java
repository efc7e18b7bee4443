/*
 * Drives a VideoPlayer through a numeric lifecycle held in state: 0 before open and after stop or
 * release, 1 while preparing, 2 once prepared, 3 after start, 4 after pause, 5 at completion, and
 * -1 on error. A caller sets a path with setDataSource or setUri and then calls open(), which
 * builds the player, applies stored settings and begins asynchronous preparation. start() plays
 * only after BoxPreparedListener has moved state to 2. While no player exists, volume, looping,
 * surface and seek position are kept in fields and applied later, in open() or at preparation. The
 * package-private listener classes write this object's fields directly as events arrive.
 */
package com.lansosdk.box;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Surface;

import com.lansosdk.videoplayer.LXPlayerCompletionListener;
import com.lansosdk.videoplayer.OnLSOPlayerBufferingUpdateListener;
import com.lansosdk.videoplayer.OnLSOPlayerErrorListener;
import com.lansosdk.videoplayer.OnLSOPlayerInfoListener;
import com.lansosdk.videoplayer.OnLSOPlayerSeekCompleteListener;
import com.lansosdk.videoplayer.OnLSOPlayerVideoSizeChangedListener;
import com.lansosdk.videoplayer.PlayerPreparedListener;
import com.lansosdk.videoplayer.VideoPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class BoxVideoPlayer {
    /**
     * Only the first entry is read, as the starting scaleMode of 0.
     */
    private static final int[] VALID_STATES;
    private Context context;
    private boolean fastSeekAllowed;
    int videoWidth, videoHeight;
    int sarNum;
    int sarDen;
    private BoxMediaInfo mediaInfo;
    private Uri uri;
    private boolean playbackEnabled;
    private boolean surfaceAttached;
    VideoPlayer player;
    Surface surface;
    private float speed;
    private float startVolume;
    private boolean released;
    int state;
    private OnLSOPlayerVideoSizeChangedListener videoSizeListener;
    private PlayerPreparedListener preparedListener;
    private LXPlayerCompletionListener completionListener;
    private OnLSOPlayerInfoListener infoListener;
    private OnLSOPlayerErrorListener errorListener;
    private OnLSOPlayerBufferingUpdateListener bufferingListener;
    LXPlayerCompletionListener userCompletionListener;
    private OnLSOPlayerSeekCompleteListener userSeekCompleteListener;
    PlayerPreparedListener userPreparedListener;
    private boolean looping;
    private float volume;
    private int retryCount;
    private int scaleMode;
    int bufferPercent;
    boolean ready;
    /**
     * Holds a seek target until preparation. 0 means none, so seekTo(0) before preparation is not
     * replayed.
     */
    int pendingSeekPosition;

    public BoxVideoPlayer(Context context) {
        this.state = 0;
        this.player = null;
        this.fastSeekAllowed = true;
        this.playbackEnabled = true;
        this.surfaceAttached = true;
        this.surface = null;
        this.speed = 1.0f;
        this.startVolume = 0.0f;
        this.released = false;
        this.videoSizeListener = new BoxVideoSizeListener(this);
        this.preparedListener = new BoxPreparedListener(this);
        this.completionListener = new BoxCompletionListener(this);
        this.infoListener = new BoxInfoListener(this);
        this.errorListener = new BoxErrorListener(this);
        this.bufferingListener = new BoxBufferingListener(this);
        this.looping = false;
        this.volume = 1.0f;
        this.retryCount = 0;
        this.scaleMode = BoxVideoPlayer.VALID_STATES[0];
        // Only the application context is kept; it is used for audio manager lookups and as the
        // data-source context.
        this.context = context.getApplicationContext();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.state = 0;
    }

    /**
     * True only when a player exists and state is 2, 3, 4 or 5. States 0, 1 and -1 block every
     * call that needs a prepared player.
     */
    private boolean isPrepared() {
        return player != null && this.state != -1 && this.state != 0 && this.state != 1;
    }

    public final void open() {
        // Without a URI from setDataSource or setUri, nothing is opened and audio focus is not
        // requested.
        if (this.uri == null) {
            LSOLog.e("mUri==mull, open video error.");
            return;
        }
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The focus is given up again in release() and stop().
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            this.player = ((this.uri != null) ? new VideoPlayer() : null);
            this.player.setOption(4, "opensles", 0L);
            this.player.setOption(4, "overlay-format", 842225234L);
            this.player.setOption(4, "framedrop", 1L);
            this.player.setOption(4, "startPreview-on-prepared", 0L);
            this.player.setOption(1, "http-detect-range-support", 0L);
            this.player.setOption(2, "skip_loop_filter", 48L);
            this.player.setOnPreparedListener(this.preparedListener);
            this.player.setOnVideoSizeChangedListener(this.videoSizeListener);
            this.player.setOnCompletionListener(this.completionListener);
            this.player.setOnErrorListener(this.errorListener);
            this.player.setOnInfoListener(this.infoListener);
            this.player.setOnBufferingUpdateListener(this.bufferingListener);
            // This attaches whatever seek listener the caller set beforehand;
            // setOnSeekCompleteListener re-applies it to a live player.
            this.player.setOnSeekCompleteListener(this.userSeekCompleteListener);
            this.player.setOnPlayerFrameUpdateListener(null);
            // Buffering progress restarts at 0 for each newly opened source.
            this.bufferPercent = 0;
            this.player.setDataSource(this.context, this.uri);
            // A speed of 1.0 is left as the player's default and not pushed.
            if (this.speed != 1.0f) {
                this.player.setSpeed(this.speed);
            }
            // Volume and looping values stored while no player existed take effect here, before
            // preparation starts.
            this.player.setVolume(this.volume, this.volume);
            this.player.setLooping(this.looping);
            this.player.setScreenOnWhilePlaying(true);
            // prepareAsync returns before preparation ends; BoxPreparedListener later moves state
            // from 1 to 2.
            this.player.prepareAsync();
            this.state = 1;
        } catch (IOException ex) {
            LSOLog.e("Unable to open content: " + this.uri, ex);
            this.state = -1;
            // Calling the error listener directly gives setup failures the same -1 result as
            // errors the player reports itself.
            this.errorListener.onError(this.player, 1, 0);
        } catch (IllegalArgumentException ex2) {
            LSOLog.e("Unable to open content: " + this.uri, ex2);
            this.state = -1;
            this.errorListener.onError(this.player, 1, 0);
        }
    }

    /**
     * Before open(), only the left value is stored, and open() applies it to both channels. For
     * example, setVolume(0.5f, 1.0f) followed by open() plays at 0.5 on each side.
     */
    public final void setVolume(float leftVolume, float rightVolume) {
        if (this.player != null) {
            this.player.setVolume(leftVolume, rightVolume);
        } else {
            this.volume = leftVolume;
        }
    }

    /**
     * Before preparation the position is remembered and replayed by BoxPreparedListener. Once
     * prepared, the seek goes straight to the player and any pending position is cleared.
     */
    public final void seekTo(int millisecond) {
        if (this.isPrepared()) {
            this.player.seekTo(millisecond);
            this.pendingSeekPosition = 0;
        } else {
            this.pendingSeekPosition = millisecond;
        }
    }

    /**
     * A surface given before open() is stored and attached in BoxPreparedListener; with a live
     * player it is passed on directly.
     */
    public final void setSurface(Surface surface) {
        if (this.player != null) {
            this.player.setSurface(surface);
        } else {
            this.surface = surface;
        }
    }

    /**
     * The listener is only stored here; BoxCompletionListener reads the field when playback ends.
     */
    public final void setOnCompletionListener(LXPlayerCompletionListener completionCallback) {
        this.userCompletionListener = completionCallback;
    }

    public final void setOnSeekCompleteListener(OnLSOPlayerSeekCompleteListener completionCallback) {
        this.userSeekCompleteListener = completionCallback;
        if (this.player != null) {
            this.player.setOnSeekCompleteListener(this.userSeekCompleteListener);
        }
    }

    public final void setOnPreparedListener(PlayerPreparedListener nextCallback) {
        this.userPreparedListener = nextCallback;
    }

    /**
     * This only acts in state 0. The path is first checked with BoxMediaInfo.prepare(); if that
     * fails, the URI stays unchanged and the exception carries the media info's text.
     */
    public final void setDataSource(String playUrl) throws FileNotFoundException {
        if (this.state == 0) {
            this.mediaInfo = new BoxMediaInfo(playUrl);
            if (!this.mediaInfo.prepare()) {
                throw new FileNotFoundException(this.mediaInfo.toString());
            }
            this.uri = Uri.parse(playUrl);
            this.pendingSeekPosition = 0;
        }
    }

    public final void setLooping(boolean playForever) {
        if (this.player != null) {
            this.player.setLooping(playForever);
        } else {
            this.looping = playForever;
        }
    }

    /**
     * Resets and releases the player, returns to state 0 and abandons audio focus. With no player
     * it does nothing, so a second call has no effect.
     */
    public final void release() {
        if (this.player != null) {
            this.player.reset();
            this.player.release();
            this.player = null;
            this.state = 0;
            ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    /**
     * Works like setDataSource without the BoxMediaInfo check, and also only in state 0.
     */
    public final void setUri(String filepath) {
        if (this.state == 0) {
            this.uri = Uri.parse(filepath);
            this.pendingSeekPosition = 0;
        }
    }

    /**
     * Plays only once prepared and then records state 3. Otherwise it never opens the player: in
     * state 0 it re-stores the same URI and clears any pending seek, so open() is still needed.
     */
    public final void start() {
        if (this.isPrepared()) {
            this.player.start();
            this.state = 3;
        } else {
            Uri mUri = this.uri;
            if (mUri != null) {
                if (this.state == 0) {
                    this.uri = mUri;
                    this.pendingSeekPosition = 0;
                }
            }
        }
    }

    /**
     * Acts only on a prepared player that is actually playing, so a second pause leaves state at 4
     * without calling the player again.
     */
    public final void pause() {
        if (this.isPrepared() && this.player.isPlaying()) {
            this.player.pause();
            this.state = 4;
        }
    }

    /**
     * Unlike release(), this calls stop() instead of reset() before releasing. Both drop the
     * player, return to state 0 and abandon audio focus.
     */
    public final void stop() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
            this.state = 0;
            ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    public final boolean isPlaying() {
        return this.isPrepared() && this.player.isPlaying();
    }

    /**
     * Scales the player's duration by 1000, so 5000 becomes 5000000. Before preparation it reports
     * 1000 rather than 0.
     */
    public final long getDuration() {
        if (this.isPrepared()) {
            return this.player.getDuration() * 1000;
        }
        return 1000;
    }

    /**
     * Scaled by 1000 like getDuration, but this returns 0 before preparation.
     */
    public final long getCurrentPosition() {
        if (this.isPrepared()) {
            return this.player.getCurrentPosition() * 1000L;
        }
        return 0L;
    }

    /**
     * Takes the value returned by the player's setLanSongPosition() and casts it to int; before
     * preparation it returns 0.
     */
    public final int getPosition() {
        if (this.isPrepared()) {
            return (int) this.player.setLanSongPosition();
        }
        return 0;
    }

    static {
        VALID_STATES = new int[]{0, 1, 2, 4, 5};
    }
}
