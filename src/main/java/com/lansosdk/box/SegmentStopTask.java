package com.lansosdk.box;

/**
 * Stop recording task
 */
final class SegmentStopTask implements Runnable {
    private LSOCameraSegmentRunnable segmentRecorder;

    SegmentStopTask(LSOCameraSegmentRunnable segmentRecorder) {
        this.segmentRecorder = segmentRecorder;
    }

    @Override
    public final void run() {
        // Matting is released whenever a matting task exists or the green-layer flag is set,
        // before any output is produced.
        if (this.segmentRecorder.greenMattingTask != null
                || this.segmentRecorder.greenLayer != false) {
            this.segmentRecorder.releaseMatting();
        }

        String path = null, resampled = null;
        // With no recorded segments, finishRecord receives null; finishStop still runs afterwards
        // in every case.
        if (this.segmentRecorder.recordFiles.isEmpty()) {
            LSOLog.w("stop record error.  no file.");
            this.segmentRecorder.finishRecord(null);
        } else {
            AudioEncodePad encodePad = this.segmentRecorder.getAudioPad();
            path = this.segmentRecorder.buildOutputPath(encodePad != null);

            // With an audio pad, it blocks until the encoded audio is ready, then resamples it
            // against the output path using the recorded length in seconds, e.g. 4,200,000
            // microseconds gives 4.2.
            if (encodePad != null) {
                String audioPath = encodePad.waitFinished();
                resampled = FileUtils2.newTempPath();
                AudioResampler.resample(path, this.segmentRecorder.recordedUs / 1e6f,
                        audioPath, resampled);
            } else {
                resampled = path;
            }

            this.segmentRecorder.syncRecordState();

            // A missing resampled file makes the plain output path the reported result.
            if (FileUtils2.exists(resampled)) {
                this.segmentRecorder.finishRecord(resampled);
            } else {
                this.segmentRecorder.finishRecord(path);
            }
        }
        this.segmentRecorder.finishStop();
    }
}
