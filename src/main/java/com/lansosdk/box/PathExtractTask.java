/*
 * Runs on MediaSource2's prepare thread. It extracts the owner's time range as PCM, converting
 * microseconds to seconds (a start of 2,500,000 us becomes 2.5 s), stores the resulting path in
 * outputPath, and clears the owner's thread field.
 */
package com.lansosdk.box;

final class PathExtractTask implements Runnable {

    private MediaSource2 owner;

    PathExtractTask(MediaSource2 mediaSource) {
        owner = mediaSource;
    }

    @Override
    public final void run() {
        AudioEditor audioEditor = new AudioEditor();
        owner.outputPath = audioEditor.extractPcmSegment(owner.source.filePath, owner.startUs / 1E6F, (owner.endUs - owner.startUs) / 1E6F);

        owner.prepareThread = null;
    }
}
