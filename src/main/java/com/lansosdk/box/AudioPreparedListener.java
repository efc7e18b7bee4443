/*
 * On prepare, reapplies the audio's stored volume to its player, turns looping off, takes the
 * player's duration as cutEndUs and pauses. Only after these settings does it forward the call to
 * the wrapped listener.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.PlayerPreparedListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class AudioPreparedListener implements PlayerPreparedListener {
    private LSOAudio audio;
    private PlayerPreparedListener originListener;

    AudioPreparedListener(LSOAudio audio,PlayerPreparedListener originListener){
        this.audio=audio;
        this.originListener=originListener;
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        audio.setVolume(audio.getVolume());
        audio.player.setLooping(false);
        audio.cutEndUs = audio.player.getDuration();
        audio.player.pause();

        originListener.onPrepared(player);
    }
}
