/*
 * Plays one slice through a BoxVideoPlayer and coordinates with three listener classes through
 * shared flags. pause() sets prepared to mean "stay paused". play(), resume() and the prepared and
 * seek listeners read or clear it to decide whether to start or hold. setDataSource must come
 * before play(), because it sets the URI and installs the listeners that open() and the player
 * use.
 */
package com.lansosdk.box;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SlicePlayer {
    BoxVideoPlayer player;
    boolean replayPending;
    boolean seekDone;
    /**
     * SliceSeekListener reads and clears this flag; while it is set, the next seek completion
     * restarts playback.
     */
    AtomicBoolean seekRequested;
    AtomicBoolean prepared;

    public SlicePlayer(Context context) {
        this.replayPending = false;
        this.seekDone = false;
        this.seekRequested = new AtomicBoolean(false);
        this.prepared = new AtomicBoolean(false);
        this.player = new BoxVideoPlayer(context);
    }

    /**
     * The first call opens the player, and SlicePreparedListener starts it after preparation. If
     * pause() set prepared, the flag is cleared and playback starts directly.
     */
    public final void play() {
        if (this.player != null) {
            if (!this.prepared.get()) {
                this.player.open();
            } else {
                this.prepared.set(false);
                this.player.start();
            }
        }

    }

    public final void setVolume(float volume) {
        if (this.player != null) {
            this.player.setVolume(volume, volume);
        }

    }

    public final void setDataSource(String filePath) {
        if (this.player != null) {
            this.player.setUri(filePath);
            this.player.setOnPreparedListener(new SlicePreparedListener(this));

            this.player.setOnCompletionListener(new SliceCompletionListener(this));
            this.player.setOnSeekCompleteListener(new SliceSeekListener(this));
        }

    }

    public final void pause() {
        if (this.player != null) {
            this.prepared.set(true);
            this.player.pause();
        }

    }

    /**
     * Starts playback only after pause(). The flag is cleared either way, so a second resume
     * leaves the player untouched.
     */
    public final void resume() {
        if (this.player != null) {
            if (this.prepared.get()) {
                this.player.start();
            }

            this.prepared.set(false);
        }

    }

    public final void stop() {
        if (this.player != null) {
            this.player.stop();
        }

    }

    /**
     * Reports false after pause(), even if the underlying player still reports playing.
     */
    public final boolean isPlaying() {
        return this.player != null && this.player.isPlaying() && !this.prepared.get();
    }

    public final int getPosition() {
        // Returns 1000 once released, while BoxVideoPlayer.getPosition gives 0 before preparation.
        return this.player != null ? this.player.getPosition() : 1000;
    }

    public final void release() {
        // Once player is null, the other methods do nothing or return their fallback values.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

    }
}
