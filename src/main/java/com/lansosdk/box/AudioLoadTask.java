package com.lansosdk.box;

/**
 * 内部 Runnable，用于成功加载一个声音文件后，对其进行处理
 */
final class AudioLoadTask implements Runnable {
    final LSOAddAudioPlayer player;
    private String audioPath;

    AudioLoadTask(LSOAddAudioPlayer player, String path) {
        this.player = player;
        this.audioPath = path;
    }

    @Override
    public final void run() {
        // currentAudio is replaced before preparing; the loaded listener reads it back. If
        // prepare fails at once, failure is reported with null audio and nothing joins audioList.
        player.currentAudio = new LSOAudio(player.context, audioPath);
        if (!player.currentAudio.prepare(new AudioLoadedListener(this))) {
            LSOAddAudioPlayer.notifyAudioAdded(player, null, false);
        }
    }
}
