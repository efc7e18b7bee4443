/*
 * Keeps the playback state of one file: which of the two players is active, whether it is
 * prepared, and its length and volume. The two static handlers update that state when MediaPlayer
 * prepares or fails.
 */
package com.lansosdk.box;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lansosdk.videoplayer.VideoPlayer;

import java.io.File;

/**
 * Plays a file with Android's MediaPlayer, and with the engine's VideoPlayer when MediaPlayer
 * fails on it. PlayerPreparedHandler / LayerPreparedListener start whichever is prepared at
 * the volume; PlayerErrorListener reports MediaPlayer's errors.
 */
public class PlayerCore {
    public MediaPlayer mediaPlayer;
    public VideoPlayer videoPlayer;
    public float volume = 1.0f;
    /** The file played. */
    String path;
    boolean prepared;
    long durationUs;

    /** MediaPlayer is prepared: records its length (it reports ms). */
    public static void handlePrepared(PlayerCore player) {
        player.prepared = true;
        // getDuration returns int milliseconds; multiplying by 1000L widens to long first, so
        // 12500 ms gives 12500000 us without int overflow.
        player.durationUs = player.mediaPlayer.getDuration() * 1000L;
    }

    /** MediaPlayer failed: it is released and the file is opened with VideoPlayer instead. */
    public static void handlePlayerError(PlayerCore player, Context context) {
        LSOLog.e("MediaPlayer error, playing with VideoPlayer instead. path is " + player.path);
        // Cleared first, so the failed player is not treated as ready while the fallback prepares.
        player.prepared = false;
        if (player.mediaPlayer != null) {
            // Released and nulled so that from here on only the VideoPlayer is in use.
            player.mediaPlayer.release();
            player.mediaPlayer = null;
        }
        // A later error once a VideoPlayer exists, or a null path, opens nothing more, so at most
        // one VideoPlayer is ever made.
        if (player.videoPlayer != null || player.path == null) {
            return;
        }
        try {
            VideoPlayer vp = new VideoPlayer();
            vp.setDataSource(context, Uri.fromFile(new File(player.path)));
            vp.setOnPreparedListener(new LayerPreparedListener(player));
            // Prepares asynchronously; the field is set only after all the setup calls succeed, so
            // a failure leaves videoPlayer null.
            vp.prepareAsync();
            player.videoPlayer = vp;
        } catch (Exception e) {
            // The failure is only logged, so both players may be null afterwards.
            LSOLog.e("VideoPlayer cannot open " + player.path, e);
        }
    }
}
