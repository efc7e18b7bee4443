/*
 * When a recorder exists, appends its output path and duration as a record file and adds that
 * duration to the recorded total. It then resyncs record state, segments and audio, and finally
 * wakes any thread waiting to start.
 */
package com.lansosdk.box;

/**
 * Add record file task
 */
final class RecordFileAddTask implements Runnable {
    private LSOCameraRunnable renderer;

    RecordFileAddTask(LSOCameraRunnable renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        if (this.renderer.recorder != null) {
            String path = this.renderer.recorder.getOutputPath();
            this.renderer.recordFiles.add(new LSORecordFile(this.renderer.recorder.getDurationUs(), path));

            this.renderer.recordedUs += this.renderer.recorder.getDurationUs();
            this.renderer.syncRecordState();

            this.renderer.syncSegments();
            this.renderer.syncAudio();

            this.renderer.wakeStartWaiter();
        }
    }
}
