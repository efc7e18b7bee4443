/*
 * Builds the exported audio. If the volume is above zero, the source's own sound is extracted as
 * PCM and placed at time zero. Each added LSOAudio is placed at its start time with its own
 * volume. The pad encodes the mix, and the result replaces the source's audio track.
 */
package com.lansosdk.box;

import java.util.Iterator;

/**
 * 内部 Runnable, 导出时混合原声和添加的声音
 */
final class AudioMixTask implements Runnable {
    private LSOAddAudioPlayer player;

    AudioMixTask(LSOAddAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.exportFinished.set(false);

        player.prepareExport();
        player.retryDelay = MediaUtils.computeSampleCount(player.durationUs);

        player.postExportProgress();
        AudioEncodePad audioEncodePad = new AudioEncodePad();
        audioEncodePad.setTimeline(player.durationUs);
        String extractPcm = null;
        // At volume 0 the original sound is left out and extractPcm stays null.
        if (player.volume > 0) {
            // The end time is given in seconds: a durationUs of 5,000,000 extracts 0 to 5.0 s.
            extractPcm = new AudioEditor().extractPcmSegment(player.sourcePath, 0f, ((float) player.durationUs) / ((float) 1000 * 1000));
            AudioFileInput clip = audioEncodePad.addSegment(extractPcm, player.durationUs, 0L);
            if (null != clip) {
                clip.setVolume(player.volume);
                clip.setMuted(false);
            }
        }

        Iterator<LSOAudio> iterator = player.audioList.iterator();
        while (iterator.hasNext()) {
            LSOAudio lS = iterator.next();
            // Each clip uses its cut file and cut length, so a trimmed audio contributes only its
            // cut range.
            AudioFileInput clip = audioEncodePad.addSegment(lS.getCutFilePath(), lS.getCutDurationUs(), lS.getStartTimeFromPlayer());
            if (null != clip) {
                clip.setVolume(lS.getVolume());
                clip.setMuted(false);
            }
        }

        audioEncodePad.encodeLoop();

        // The temporary PCM is removed only after encodeLoop, which reads it.
        FileUtils2.deleteFile(extractPcm);
        player.exportPath = AudioEditor.replaceAudioTrack(player.sourcePath, audioEncodePad.getOutputPath());
        player.exportThread = null;
        player.onExportCompleted();
    }
}
