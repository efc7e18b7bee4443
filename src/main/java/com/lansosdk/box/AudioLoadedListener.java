/*
 * Finishes an audio load once the player reports prepared: the player's current audio is appended
 * to audioList and success is reported with it.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.PlayerPreparedListener;
import com.lansosdk.videoplayer.VideoPlayer;

/**
 * 内部 android 播放器的 listener, 一旦准备完成, 会执行到这里
 */
final class AudioLoadedListener implements PlayerPreparedListener 
{
    private AudioLoadTask task;

    AudioLoadedListener(AudioLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onPrepared(VideoPlayer mp) {
        // The audio joins the list before the result is reported, so the list already holds it by
        // then.
        task.player.audioList.add(task.player.currentAudio);
       LSOAddAudioPlayer.notifyAudioAdded(task.player, task.player.currentAudio, true);
    }
}
