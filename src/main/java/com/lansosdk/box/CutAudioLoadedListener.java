/*
 * Completes a cut audio load once the player reports prepared. The player's current audio, which
 * already carries its cut range, is added to audioList and success is reported with it.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.PlayerPreparedListener;
import com.lansosdk.videoplayer.VideoPlayer;

/**
 * 内部 android 播放器的 listener, 一旦准备完成, 会执行到这里
 */
final class CutAudioLoadedListener implements PlayerPreparedListener 
{
    private CutAudioLoadTask task; 

    CutAudioLoadedListener(CutAudioLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onPrepared(VideoPlayer mp) {
        task.player.audioList.add(task.player.currentAudio);
        LSOAddAudioPlayer.notifyAudioAdded(task.player, task.player.currentAudio, true);
    }
}
