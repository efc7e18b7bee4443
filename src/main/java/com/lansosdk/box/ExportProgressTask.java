/*
 * Raises the export percentage by one per run and calls postExportProgress again while it stays
 * under 100, reporting the matching time at each step.
 */
package com.lansosdk.box;

/**
 * 内部Runnable，用于进度上报
 */
final class ExportProgressTask implements Runnable {
    private LSOAddAudioPlayer player;

    ExportProgressTask(LSOAddAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.exportPercent++;
        if (player.exportPercent < 100) {
            player.postExportProgress();
            if (player.exportProgressListener != null) {
                // With durationUs 10,000,000 at 25 percent, this reports 2,500,000 us. The step
                // that reaches 100 reports nothing.
                long progressUs = player.durationUs * player.exportPercent / 100;
                player.exportProgressListener.onLanSongSDKExportProgress(progressUs, player.exportPercent);
            }
        }
    }
}
