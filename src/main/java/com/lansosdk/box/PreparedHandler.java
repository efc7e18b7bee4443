/*
 * When the media player is prepared, records its duration and video size, and halves both sides of
 * an oversized video. It passes that size and the create listener to setPlayerSizeAsync, then
 * starts playback muted.
 */
package com.lansosdk.box;

import android.media.MediaPlayer;

/**
 * 内部媒体播放器回调
 */
final class PreparedHandler implements MediaPlayer.OnPreparedListener {
    private LSOAddAudioPlayer player;
    private OnCreateListener listener;

    PreparedHandler(LSOAddAudioPlayer player, OnCreateListener cb) {
        this.player = player;
        this.listener = cb;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // getDuration is in milliseconds, so 4,000 ms becomes 4,000,000 us.
        player.durationUs = player.mediaPlayer.getDuration() * 1000L;

        player.playerWidth = player.mediaPlayer.getVideoWidth();
        player.playerHeight = player.mediaPlayer.getVideoHeight();
        
          // Above 2,088,960 pixels, both sides are halved once: 2560x1440, which is 3,686,400
          // pixels, becomes 1280x720.
          if ((player.playerWidth * player.playerHeight) > 2088960) {
              LSOLog.e("too bigger divide by 2 :"+player.playerWidth +" x "+player.playerHeight);
              player.playerWidth /= 2;
              player.playerHeight /= 2;
          }

        player.setPlayerSizeAsync(player.playerWidth, player.playerHeight, listener);

        player.mediaPlayer.setVolume(0, 0);

        player.mediaPlayer.start();
    }
}
