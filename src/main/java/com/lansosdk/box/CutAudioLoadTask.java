package com.lansosdk.box;

/**
 * 内部 Runnable，用于成功加载一个声音文件的指定区域后，对其进行处理
 */
final class CutAudioLoadTask implements Runnable {
    final LSOAddAudioPlayer player;
    private String audioPath;
    private long cutStartUs;
    private long cutEndUs;

    CutAudioLoadTask(LSOAddAudioPlayer player, String path, long startUs, long endUs) {
        this.player = player;
        this.audioPath = path;
        this.cutStartUs = startUs;
        this.cutEndUs = endUs;
    }

    @Override
    public final void run() {
        player.currentAudio = new LSOAudio(player.context, audioPath);
        // The cut range, in microseconds, is set before prepare starts. If prepare fails at
        // once, failure is reported with null audio and nothing joins audioList.
        player.currentAudio.setCutDurationUs(cutStartUs, cutEndUs);
        if (!player.currentAudio.prepare(new CutAudioLoadedListener(this))) {
            LSOAddAudioPlayer.notifyAudioAdded(player, null, false);
        }
    }
}
