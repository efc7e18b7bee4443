/*
 * Releases green matting when it is active, then reports null if no file was recorded or builds
 * and reports the final output, and calls finishStop in both cases.
 */
package com.lansosdk.box;

/**
 * Stop recording task
 */
final class RecordStopTask implements Runnable {
    private LSOCameraRunnable recorder;

    RecordStopTask(LSOCameraRunnable recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        if (this.recorder.greenMattingTask != null
                || this.recorder.greenLayer != false) {
            this.recorder.releaseMatting();
        }

        String path = null, resampled = null;
        if (this.recorder.recordFiles.isEmpty()) {
            LSOLog.w("stop record error.  no file.");
            this.recorder.finishRecord(null);
        } else {
            AudioEncodePad encodePad = this.recorder.getAudioPad();
            path = this.recorder.buildOutputPath(encodePad != null);

            // With an audio pad, it waits for the encoded audio and resamples it against the
            // output path using the total recorded length in seconds, e.g. 2,500,000 microseconds
            // gives 2.5; the result goes to a new temporary path.
            if (encodePad != null) {
                String audioPath = encodePad.waitFinished();
                resampled = FileUtils2.newTempPath();
                AudioResampler.resample(path, this.recorder.recordedUs / 1e6f,
                        audioPath, resampled);
            } else {
                resampled = path;
            }

            this.recorder.syncRecordState();

            // If the resampled file was not produced, the plain output path is reported instead.
            if (FileUtils2.exists(resampled)) {
                this.recorder.finishRecord(resampled);
            } else {
                this.recorder.finishRecord(path);
            }
        }
        this.recorder.finishStop();
    }
}
