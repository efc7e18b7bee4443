/*
 * When the segment runnable has a recorder, stores that recorder's output path and duration as a
 * record file and adds the duration to the recorded total. It then resyncs state, segments and
 * audio and wakes any thread waiting to start.
 */
package com.lansosdk.box;

final class SegmentFileAddTask implements Runnable {
    private LSOCameraSegmentRunnable renderer;

    SegmentFileAddTask(LSOCameraSegmentRunnable renderer) {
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
