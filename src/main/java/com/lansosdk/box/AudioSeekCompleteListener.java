/*
 * Ends a seek for an LSOAudio by clearing its seeked flag. The player restarts only if the audio
 * is still marked as playing, so a paused audio stays paused.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.OnLSOPlayerSeekCompleteListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class AudioSeekCompleteListener implements OnLSOPlayerSeekCompleteListener {
    private LSOAudio audio;

    AudioSeekCompleteListener(LSOAudio audio){
       this.audio=audio;
    }

    @Override
    public void onSeekComplete(VideoPlayer player) {
       audio.seeked = false;

        if (audio.playing.get()) {
           audio.player.start();
        }
    }
}
